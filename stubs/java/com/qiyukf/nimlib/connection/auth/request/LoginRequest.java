/* Stand-in for com.qiyukf.nimlib.connection.auth.request.LoginRequest (Qiyu/NIM SDK): the login packet (service 2,
   command 2) whose body is the login properties (19 account, 18 app key, 1000 token, ...). */
package com.qiyukf.nimlib.connection.auth.request;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.connection.protocol.property.PropertyMap;

public class LoginRequest extends Request {

    public static final byte SID = 2;
    public static final byte CID = 2;

    public PropertyMap properties = new PropertyMap();

    public LoginRequest() {
        super(SID, CID);
    }

    @Override
    protected PropertyMap getBody() {
        return properties;
    }
}
