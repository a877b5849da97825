/* Stand-in for com.qiyukf.nimlib.sdk.StatusCode (Qiyu/NIM SDK): the link session's states the connection code sets. */
package com.qiyukf.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    LOGINED,
    /** the link refused the account or app key */
    PWD_ERROR
}
