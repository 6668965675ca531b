package com.valrevo.shuiyusdk.unionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrevo.shuiyusdk.api.IActivityListener;
import com.valrevo.shuiyusdk.api.ISDK;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;

/**
 * 渠道SDK基类：渠道实现（UnionBaseSDK）覆盖需要的接口，其余保持空实现。
 * 没有渠道类可加载时，SDKManager 使用 getInstance() 的空实现。
 */
public class BaseSDK implements ISDK, IActivityListener {

    private static BaseSDK mInstance;

    public static BaseSDK getInstance() {
        synchronized (BaseSDK.class) {
            if (mInstance == null) {
                mInstance = new BaseSDK();
            }
        }
        return mInstance;
    }

    /********************************** ISDK **********************************/

    @Override
    public void initSDK(Activity context, boolean landscape) {
    }

    @Override
    public String getChannelType(Context applicationCtx) {
        return SDKManager.getManager().getChannelID(applicationCtx);
    }

    @Override
    public void login(Activity activity) {
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo info) {
    }

    @Override
    public void testAPI(Activity activity) {
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo info) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public boolean isHaveExitDialog() {
        // 渠道没有自己的退出框时由 ExitManager 弹出
        return false;
    }

    /****************************** IActivityListener ******************************/

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void handleIntent(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
