/*
 * Declares the operations a platform implementation offers the game: starting the SDK with a game
 * id and orientation, login, role reporting, payment, logout and exit, floating button control,
 * and queries for token, uid, SDK version and game URL. It also takes every Activity callback that
 * IActivityListener declares, with the same signatures, plus the Application attach and create
 * hooks, so a host can forward each system callback here one for one.
 */
package com.valrevo.shuiyusdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;

/// <summary>
/// <b>通用平台</b>
/// <br />
/// <b>中文(CN)：</b><br />
/// 初始化SDK，被通用平台调用。
/// <br />
/// <b>English：</b><br />
///	Initialize SDK, called by common platform.
/// </summary>
public interface IPresenter {

    void initSDK(Activity context, String gameId, boolean isLandscape);

    void login(Activity context);

    void setGameRoleInfo(Activity context, GameRoleInfo info);

    void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo info);

    String getToken();

    String getUid();

    String getSdkVersion();

    void testAPI(Activity context);

    void logout(Activity context);

    /**
     * 显示悬浮按钮
     */
    void showFloat(boolean showFull);

    /**
     * exit and isHaveExitDialog share their names with ISDK, whose contract asks for
     * isHaveExitDialog to be called right after exit.
     */
    void exit(Activity activity);

    boolean isHaveExitDialog();
    /**
     * 隐藏悬浮按钮
     */
    void hideFloat();

    void setSDKNotifiers(ShuiyuSDK.SDKCallBack sdkCallBack);

    /**
     * AppAttachBaseContext and AppOnCreate match IApplicationListener's onProxyAttachBaseContext
     * and onProxyCreate; this interface has no counterpart for its configuration hook.
     */
    void AppOnCreate(Application app);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void AppAttachBaseContext(Context base);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onNewIntent(Intent intent);

    void handleIntent(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void showPermissionDialog(Activity activity, ShuiyuSDK.PermissionListener listener);

    String getGameUrl();

    void showAd(final Activity activity, ShuiyuSDK.SYAdCallBack callBack);

}
