/* Stand-in for com.qiyukf.nimlib.connection.auth.request.LogoutRequest (Qiyu/NIM SDK): the logout packet (service 2,
   command 3), empty body. */
package com.qiyukf.nimlib.connection.auth.request;

import com.qiyukf.nimlib.biz.request.Request;

public class LogoutRequest extends Request {

    public static final byte SID = 2;
    public static final byte CID = 3;

    public LogoutRequest() {
        super(SID, CID);
    }
}
