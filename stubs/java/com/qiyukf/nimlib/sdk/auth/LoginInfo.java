/* Stand-in for com.qiyukf.nimlib.sdk.auth.LoginInfo (Qiyu/NIM SDK): the account and token the link logs in with. */
package com.qiyukf.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
