/*
 * Holds the SDK's shared constants: version and log tag, service hosts, preference and
 * device-store keys, the key handed to the AES helpers in SYBaseInfo, SMS purpose codes, and the
 * action marks reported as event types by SYBaseInfo.sendActionMark.
 */
package com.valrevo.shuiyusdk.base;

/**
 * BASE_HOST, PRIVACY_HOST and sdkStyle are the only non-final fields, so they can be reassigned at
 * run time; SYBaseInfo reads BASE_HOST when building the action URL and sdkStyle when filling the
 * public parameters.
 */
public class Constants {

    //日志tag
    public static final String TAG = "SYSDK-1.1.11";
    //水域接入SDK版本号
    public static final String SYSDK_VERSION = "1.1.11";
    //服务端接口Host
    public static String BASE_HOST = "https://api.sdk-host.example";
    //隐私协议接口Host
    public static String PRIVACY_HOST = "https://sdk-api.sdk-vendor.example";
    //UserAgent标识
    public static final String USER_AGENT_NAME = "syNativeAndroid";
    public static final String KEY_SDK_STYLE = "SDK_STYLE";//sdk样式
    public static final String KEY_PLATFORM_MARK = "PLATFORM_MARK";
    public static final String KEY_ONLY_PHONE_LOGING = "ONLY_PHONE_LOGING";
    public static final String KEY_PHONE_ONEKEY_LOGING = "PHONE_ONEKEY_LOGING";
    public static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";//闪验appId
    public static String sdkStyle = "style10";

    public static final String ASSETS_SY_SDK_CONFIG = "shuiyu_sdk/sy_sdk_config.properties";
    public static final String ASSETS_UNION_SDK_CONFIG = "union_sdk_config.properties";
    public static final String ASSETS_SY_CHANNEL_ID = "shuiyu_sdk/channel_id.txt";
    public static final String META_DATA_MODULE_GDTAD = "SHUIYU_MODULE_GDTAD";//检测广点通是否存在
    public static final String META_DATA_MODULE_TTAD = "SHUIYU_MODULE_TTAD";

    public static final String INITDATA_KEY = "initData";

    public static final String COUPONLIST_KEY = "couponListData";//优惠券key

    /**
     * Distinct codes 1 to 3 for the purpose of an SMS code request: login, binding and password
     * reset.
     */
    public static final int SMS_TYPE_LOGIN = 1;
    public static final int SMS_TYPE_BIND = 2;
    public static final int SMS_TYPE_RESET_PASSWORD = 3;

    //保存账户信息
    public static final String SP_ACCOUNT = "account";
    public static final String SP_PASSWORD = "password";
    /**
     * MSAHelper.getOaid reads SP_OAID through SpUtils first; SP_PERMISSION_STORAGE is sent by
     * sendActionMark as isPermission, defaulting to "1" when unset.
     */
    public static final String SP_OAID = "sy_oaid";
    public static final String SP_IMEI = "sy_imei";
    public static final String SP_DEVICEID = "sy_deviceid";
    public static final String SP_FIRST_RUN = "sy_first_run";
    public static final String SP_PERMISSION_STORAGE = "permission_storage";//权限是否申请
    /**
     * Key under which SYBaseInfo.saveAccountInfo keeps its JSON array of account records, each
     * with SP_ACCOUNT and SP_PASSWORD fields.
     */
    public static final String SP_ACCOUNT_INFO = "ACCOUNT_INFO";

    //设备信息存储key
    public static final String SYDeviceId_KEY = "SYDeviceId";
    public static final String SYImei_KEY = "SYImei";
    /**
     * Key in the SYUtils device-info store; MSAHelper.getOaid consults it after SpUtils and writes
     * to it when only the in-memory OAID is known.
     */
    public static final String SYOaid_KEY = "SYOaid";

    //账户信息加密key
    public static final String signkey = "REPLACE_WITH_KEY";

    // 更多：消息推送
    public static final String ACTION_MARK_GETREDBAG = "sdkClickGetRedBag";        //领取红包(无需判断登录状态)
    /**
     * Each ACTION_MARK value becomes the type parameter of SYBaseInfo.sendActionMark, which posts
     * it with device and role data to the action log endpoint.
     */
    public static final String ACTION_MARK_GETVOUCHER = "sdkClickGetVoucher";      //领取优惠券(无需判断登陆状态)
    public static final String ACTION_MARK_SERVICE = "sdkService";                 //客服中心(无需判断登陆状态)

    public static final String ACTION_MARK_INIT = "sdkInit";           		        //初始化
    public static final String ACTION_MARK_LOGIN = "sdkLogin";                      //登录
    public static final String ACTION_MARK_ONEKEYLOGIN = "sdkOnekeyLogin";          //本机号码一键登录
    public static final String ACTION_MARK_REG = "sdkReg";                          //注册
    public static final String ACTION_MARK_FORGETPWD = "sdkForgetPwd";              //忘记密码
    public static final String ACTION_MARK_PHONELOGIN = "sdkPhoneLogin";            //本机号码登录
    public static final String ACTION_MARK_PAYNOW = "sdkPayNow";                    //发起支付
    public static final String ACTION_MARK_PAYCLOSE = "sdkPayClose";                //取消支付
    public static final String ACTION_MARK_PAYWEB = "sdkPayWeb";                    //支付统计打点

    public static final String ACTION_MARK_FLOATICON = "sdkFloatIcon";              //用户点击悬浮球
    public static final String ACTION_MARK_MAQUEE = "sdkClickRunAd";              //跑马灯点击

}
