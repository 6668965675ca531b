package com.valrevo.shuiyusdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrevo.shuiyusdk.api.IPresenter;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;

/**
 * 尽量暴露外部能调用的API
 */
public class ShuiyuSDK {
    private static ShuiyuSDK mInstance;
    private IPresenter mPresenter;

    private ShuiyuSDK() {
        mPresenter = SDKPresent.getInstance();
    }

    public static ShuiyuSDK getInstance() {
        synchronized (ShuiyuSDK.class) {
            if (mInstance == null) {
                mInstance = new ShuiyuSDK();
            }
        }
        return mInstance;
    }

    public void AppAttachBaseContext(Context context) {
        mPresenter.AppAttachBaseContext(context);
    }

    public void AppOnCreate(Application application) {
        mPresenter.AppOnCreate(application);
    }

    /**
     * 初始化SDK
     *
     * @param cxt          上下文环境
     * @param appId        游戏appId
     * @param isLandscape  横竖屏设置，true：横屏；false：竖屏
     */
    public void initSDK(Activity cxt, String appId, boolean isLandscape) {
        mPresenter.initSDK(cxt, appId, isLandscape);
    }

    /**
     * 获取SDK版本号
     *
     * @return 返回SDK的版本号
     */
    public String getSdkVersion() {
        return mPresenter.getSdkVersion();
    }


    /**
     * 设置接口监听事件
     *
     * @param sdkNotifiers
     */
    public void setSDKNotifiers(SDKCallBack sdkNotifiers) {
        mPresenter.setSDKNotifiers(sdkNotifiers);
    }

    /**
     * 游戏退出
     *
     * @param cxt 上下文环境
     */
    public void exit(Activity cxt) {
        mPresenter.exit(cxt);
    }

    /**
     * 是否有退出弹框，在游戏内要自己实现退出弹框需要调用，如果没有退出弹框则不用调用
     *
     * @return boolean 返回true为有退出弹框，false为没有退出弹框
     */
    public boolean isHaveExitDialog() {
        return mPresenter.isHaveExitDialog();
    }


    /**
     * 登陆，调用该方法之后SDk会通过{@link SDKCallBack#onLoginResult}回调登陆结果
     *
     * @param cxt 上下文环境
     */
    public synchronized void login(Activity cxt) {
        mPresenter.login(cxt);
    }

    /**
     * 注销登陆，如果注销登陆成功会有{@link SDKCallBack#onLogoutSuccess}回调
     *
     * @param cxt 上下文环境
     */
    public void logout(Activity cxt) {
        mPresenter.logout(cxt);
    }

    /**
     * 设置游戏角色信息，在选择区服和创建角色时必须调用，每个Activity的onResume中也必须调用该方法
     *
     * @param cxt  上下文环境
     * @param role {@link GameRoleInfo}
     */
    public void setGameRoleInfo(Activity cxt, GameRoleInfo role) {
        mPresenter.setGameRoleInfo(cxt, role);
    }

    /**
     * 支付，该方法只为拉起对应支付相关的页面，真正支付状态以{@link SDKCallBack#onPayResult} 为准
     *
     * @param cxt  上下文环境
     * @param info 包含金额，区服号等商品信息
     * @param role 游戏角色信息
     */
    public void pay(Activity cxt, OrderInfo info, GameRoleInfo role) {
        mPresenter.pay(cxt, info, role);
    }

    /**
     * 生命周期方法{@link Activity#onStart()},需要在游戏中的{@link Activity#onStart()} 生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onStart(Activity cxt) {
        mPresenter.onStart(cxt);
    }

    /**
     * 生命周期方法{@link Activity#onStop()},需要在游戏中的{@link Activity#onStop()}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onStop(Activity cxt) {
        mPresenter.onStop(cxt);
    }


    /**
     * 生命周期方法{@link Activity#onCreate(Bundle)},需要在游戏中的{@link Activity#onCreate(Bundle)}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onCreate(Activity cxt) {
        mPresenter.onCreate(cxt);
    }


    /**
     * 生命周期方法{@link Activity#onResume()}，需要在游戏中的{@link Activity#onResume()}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onResume(Activity cxt) {
        mPresenter.onResume(cxt);
    }

    /**
     * 生命周期方法{@link Activity#onPause()}，需要在游戏中的{@link Activity#onPause()}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onPause(Activity cxt) {
        mPresenter.onPause(cxt);
    }

    /**
     * 生命周期方法{@link Activity#onRestart()}，需要在游戏中的{@link Activity#onRestart()}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onRestart(Activity cxt) {
        mPresenter.onRestart(cxt);
    }

    /**
     * 生命周期方法{@link Activity#onDestroy()},需要在游戏中的{@link Activity#onDestroy()}生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onDestroy(Activity cxt) {
        mPresenter.onDestroy(cxt);
    }

    /**
     * 生命周期方法{@link Activity#onSaveInstanceState(Bundle)}，需要在游戏中的{@link Activity#onSaveInstanceState(Bundle)} 生命周期中调用
     *
     * @param cxt 上下文环境
     */
    public void onSaveInstanceState(Activity cxt, Bundle state) {
        mPresenter.onSaveInstanceState(cxt, state);
    }

    /**
     * 获取userId，在Login回调方法中调用才能返回正确的值
     *
     * @return userId 返回用户id
     */
    public String getUid() {
        return mPresenter.getUid();
    }

    /**
     * 获取游戏URL，在Login回调方法中调用才能返回正确的值
     *
     * @return 登录用户的游戏URL
     */
    public String getGameUrl() {
        return mPresenter.getGameUrl();
    }

    /**
     * 获取token，在Login回调方法中调用才能返回正确的值
     *
     * @return token 返回token
     */
    public String getToken() {
        return mPresenter.getToken();
    }


    /**
     * 生命周期方法{@link Activity#onNewIntent(Intent)},需要在游戏中的{@link Activity#onNewIntent(Intent)} 生命周期中调用
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        mPresenter.onNewIntent(intent);
    }

    /**
     * 生命周期方法{@link Activity#onConfigurationChanged(Configuration)}，需要在游戏中的{@link Activity#onConfigurationChanged(Configuration)}生命周期中调用
     *
     * @param cxt       Activity
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Activity cxt, Configuration newConfig) {
        mPresenter.onConfigurationChanged(cxt, newConfig);
    }

    /**
     * 生命周期方法{@link Activity#onActivityResult(int, int, Intent)}，需要在游戏中的{@link Activity#onActivityResult(int, int, Intent)}生命周期中调用
     *
     * @param requestCode             requestCode
     * @param resultCode              resultCode
     * @param data                    data {@link Intent}
     */
    public void onActivityResult(Activity cxt, int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(cxt, requestCode, resultCode, data);
    }

    /**
     * 生命周期方法{@link Activity#onRequestPermissionsResult(int, String[], int[])},需要在游戏中的{@link Activity#onRequestPermissionsResult(int, String[], int[])}生命周期中调用
     *
     * @param requestCode  requestCode
     * @param permissions  permissions[]
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(Activity cxt, int requestCode, String[] permissions, int[] grantResults) {
        mPresenter.onRequestPermissionsResult(cxt, requestCode, permissions, grantResults);
    }

    /**
     * 生命周期方法{@link Activity#onBackPressed()},需要在游戏中的{@link Activity#onBackPressed()}生命周期中调用
     *
     * @param cxt Activity类
     */
    public void onBackPressed(Activity cxt) {
        mPresenter.onBackPressed(cxt);
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloat() {
        mPresenter.hideFloat();
    }

    /**
     * 显示悬浮球
     (showFull 为 true 时先完整显示，延时后缩进一半；否则直接缩进一半显示)
     */
    public void showFloat(boolean showFull) {
        mPresenter.showFloat(showFull);
    }

    /**
     * 处理由后台返回键回到当前界面的情况 使现实的悬浮球与隐藏的悬浮球状态同一
     for Activity
     */
    public void handleIntent(Activity cxt) {
        mPresenter.handleIntent(cxt);
    }


    /**
     * 弹起尚未启用权限弹窗
     */
    public void showPermissionDialog(Activity cxt, PermissionListener listener) {
        mPresenter.showPermissionDialog(cxt, listener);
    }

    /**
     * 测试接口
     *
     * @param cxt
     */
    public void testAPI(Activity cxt) {
        mPresenter.testAPI(cxt);

    }

    public interface SDKCallBack {


        /**
         * 登陆结果回调
         *
         * @param code 返回码
         */
        void onLoginResult(int code);

        /**
         * 支付结果回调
         *
         * @param code 返回码
         */
        void onPayResult(int code);

        /**
         * 注销登陆回调
         */
        void onLogoutSuccess();

        /**
         * 初始化结果回调
         *
         * @param code 返回码
         */
        void onInitResult(int code);

        /**
         * 退出游戏回调
         */
        void onExit();
    }

    public interface PermissionListener {
        void agree();

        void disagree();

    }


    public interface SYAdCallBack {
        void onReward(String reward);
        void onADClose();
        void onError(final String message);

    }


    /**
     * 显示广告
     * @param activity
     * @param callback
     */
    public void showAd(Activity activity, SYAdCallBack callback){
        mPresenter.showAd(activity,callback);
    }


}
