// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onInitResult(int statusCode, String msg);

    void onLoginSuccess(UserToken userToken);

    void onLoginFail(int statusCode, String msg);

    void onPaySuccess();

    void onPayFail(int statusCode, String msg);

    void onLogoutFinished(int statusCode);

    void onExitGameResult(int resultCode);

    void submitRoleEventResult(int statusCode, String msg);
}
