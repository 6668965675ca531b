/*
 * Pairs a login success flag with a token; until set, suc is false and token null, so an untouched
 * instance reports isSuc() as false.
 */
package com.valrevo.shuiyusdk.modle;

public class LoginResult {

    private String token;
    private boolean suc;

    public String getToken() {
        return token;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
