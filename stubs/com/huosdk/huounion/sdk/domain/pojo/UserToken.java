// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.domain.pojo;

/** The channel account given to the game after login. */
public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;

    public UserToken(String memId, String userToken) {
        cp_mem_id = memId;
        cp_user_token = userToken;
    }
}
