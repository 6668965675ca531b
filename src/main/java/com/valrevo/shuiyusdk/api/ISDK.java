package com.valrevo.shuiyusdk.api;

import android.app.Activity;
import android.content.Context;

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
public interface ISDK {
    /**
     * 初始化SDK
     *
     * @param context
     *            代理Activity上下文
     * @param landscape
     *            是否横屏
     */
    public void initSDK(Activity context, boolean landscape);

    /**
     * 获取平台号
     *
     * @param applicationCtx
     *            使用Application的上下文
     * @return 平台号
     */
    public String getChannelType(Context applicationCtx);

    /**
     * 显示登录对话框，如果初始化成功后有API调用支付之前必须先调用该方法
     *
     * @param activity
     *            代理Activity上下文
     */
    void login(Activity activity);

    /**
     * 该API用于发起支付
     *
     * @param activity
     *            代理Activity上下文
     */
    void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo info);

    /**
     * 测试
     *
     * @param activity
     */
    void testAPI(Activity activity);

    /**
     * SDK提供给游戏的角色信息传递接口,该接口必须在登录后调用，
     *
     * @param activity
     * @param info
     *            角色信息
     */
    void setGameRoleInfo(Activity activity, GameRoleInfo info);

    /**
     * 用于退出平台账号，该接口必须在登录后调用，
     * 如果再想使用支付接口需要再调用一次登录界面，
     * 登陆完成后才能调用支付
     *
     * @param activity
     *            调用Activity
     */
    void logout(Activity activity);

    /**
     * 退出游戏，请在需要退出游戏的地方调用这个API，否则忽略
     * 中途调用到exit，SDK可能有退出提示界面也可能直接退出游戏进程不返回游戏
     *
     * @param activity
     *            调用Activity
     */
    void exit(Activity activity);

    /**
     * 当游戏弹出自己的退出框后询问是否还需要弹出其他的界面，比如广告等，
     * 则调用该方法询问，必须在游戏调用exit后直接调用
     *
     * @return
     */
    boolean isHaveExitDialog();

}
