/*
 * Connects the game-facing BaseSDK calls to the HuoUnion helper, user and pay singletons, and
 * turns HuoUnion's callbacks back into results on SDKPresent's mSDKCallBack. initSDK must run
 * first, because it fills mActivity, syProductId, mPlatformMark and cp_sdkconfig, which later
 * requests and callbacks read. Login goes from HuoUnion login through onLoginSuccess into
 * requestLogin, which checks the channel token with the backend before reporting success. Payment
 * first creates a backend order in pay, then hands the returned orderNo to HuoUnionPay in
 * payWithCP. The final pay result arrives in onPaySuccess or onPayFail.
 */
package com.valrevo.unionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.InitManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;
import com.valrevo.shuiyusdk.modle.UserData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.unionsdk.BaseSDK;
import com.valrevo.shuiyusdk.utils.AssetsUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.ToastUtils;

import java.util.Map;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UnionUser returns this same singleton as its owner SDK, so both share the fields set in initSDK.
 */
public class UnionBaseSDK extends BaseSDK implements IHuoUnionSDKCallback {
    public static final String TAG = "UnionSDK-Log";
    public static final String KEY_CP_PARAMS_TYPE = "CP_PARAMS_TYPE";

    /**
     * Read from the SDK config key PLATFORM_MARK in initSDK. It is sent as platformMark with login
     * and order requests and prefixes getChannelType.
     */
    public String mPlatformMark;

    /**
     * Kept so that HuoUnion callbacks, which get no activity, can still show toasts and call
     * InitManager and LoginManager. It stays null until initSDK runs.
     */
    public Activity mActivity;
    public String syProductId;
    private static Handler mHandler;
    private static UnionBaseSDK mInstance;
    /**
     * Asset properties loaded in initSDK. Its CP_PARAMS_TYPE entry goes out as paramsType, and a
     * missing entry is sent as the text "null" by String.valueOf.
     */
    Map<String, String> cp_sdkconfig;

    /**
     * 获取sdk单例
     */
    public static UnionBaseSDK getInstance() {
        // The check and the creation happen under the class lock, so two threads cannot each build
        // an instance.
        synchronized (UnionBaseSDK.class) {
            if (mInstance == null) {
                mInstance = new UnionBaseSDK();
            }
        }
        return mInstance;
    }


    @Override
    public void initSDK(Activity activity, boolean landscape) {
        // These fields are set before HuoUnion init because onInitResult later needs mActivity and
        // syProductId.
        mActivity = activity;
        syProductId = InitManager.getInstance().mProductId;
        mPlatformMark = SDKManager.getManager().getSDKConfig().getString("PLATFORM_MARK");

        cp_sdkconfig = AssetsUtil.getAssetPropConfig(activity, "union_sdk_config.properties");

        // Passing this registers the class as the IHuoUnionSDKCallback, so every HuoUnion result
        // comes back through the methods at the bottom.
        HuoUnionHelper.getInstance().init(activity, this, landscape);
    }

    @Override
    public void login(Activity activity) {
        // Nothing is returned here. The outcome arrives later in onLoginSuccess or onLoginFail.
        HuoUnionUser.getInstance().login();
    }


    /**
     * Called from onLoginSuccess with the channel member id and token. The game only hears of
     * success after the backend accepts them.
     */
    public void requestLogin(String uid, String token) {
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("openId", uid);
        params.put("platformToken", token);
        params.put("platformMark", mPlatformMark);
        params.put("platformVersion", "1.0");
        params.put("paramsType",String.valueOf(cp_sdkconfig.get(KEY_CP_PARAMS_TYPE)));

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/platform/login", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The server's message is shown and the game gets FAIL, so a channel login alone
                // never counts as a game login.
                ToastUtils.showToast(mActivity, errorMessage);
                SDKPresent.getInstance().mSDKCallBack.onLoginResult(ReturnCode.FAIL);
            }

            @Override
            public void onSuccess(UserData userData) {
                if (SDKPresent.getInstance().mSDKCallBack != null) {
                    SDKPresent.getInstance().mSDKCallBack.onLoginResult(ReturnCode.SUCCESS);
                }
                // The float button appears only after the backend login succeeds.
                HuoUnionUser.getInstance().showFloatButton();
            }
        });
    }

    Runnable runnableLogin = new Runnable() {
        @Override
        public void run() {
            login(mActivity);
        }
    };


    @Override
    public void logout(Activity activity) {
        // Local cleanup does not happen here but in onLogoutFinished, once HuoUnion reports back.
        HuoUnionUser.getInstance().logout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo) {
        // The order request needs the token and coin values from DataManager's mUserData, so a
        // completed requestLogin must come first.
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(activity);
        params.put("token", DataManager.getInstance().mUserData.getToken());
        params.put("userId", ShuiyuSDK.getInstance().getUid());
        params.put("gameName", SYUtils.getApplicationName(activity));
        params.put("platformMark", mPlatformMark);
        params.put("platformVersion", "1.0");
        params.put("paramsType",String.valueOf(cp_sdkconfig.get(KEY_CP_PARAMS_TYPE)));
        params.put("amount", String.valueOf(orderInfo.getPrice()));  //价格（单位：元）
        params.put("goodsId", orderInfo.getGoodsId());       //商品id
        params.put("goodsName", orderInfo.getGoodsName());   //商品名称
        // Concatenating with "" turns the balance into the string the map needs.
        params.put("coin", DataManager.getInstance().mUserData.getCoin() + "");
        params.put("giveCoin", DataManager.getInstance().mUserData.getGiveCoin() + "");
        params.put("cpBill", orderInfo.getCpOrderNo());      //cp透传的订单号
        params.put("ext", orderInfo.getExtrasParams());      //特殊参数（透传）
        params.put("serverId", gameRoleInfo.getServerId());
        params.put("serverName", gameRoleInfo.getServerName());
        params.put("roleId", gameRoleInfo.getRoleId());
        params.put("roleName", gameRoleInfo.getRoleName());
        params.put("roleLevel", gameRoleInfo.getRoleLevel());

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/platform/order", params, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A response without orderNo throws JSONException. A toast is shown, no
                    // channel payment starts and the game gets a failed pay result.
                    payWithCP(jsonObject.getString("orderNo"), orderInfo, gameRoleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mActivity, SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                    SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.FAIL);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d(TAG, "UnionBaseSDK onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                ToastUtils.showToast(mActivity, errorMessage);
                SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.FAIL);
            }
        });
    }

    /**
     * The backend orderNo, not the game's own CP order number, goes into setCpOrderId, so
     * HuoUnion's record points at the backend order.
     */
    public void payWithCP(String order_no, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Order order = new Order();
        order.setCpOrderId(order_no);         //服务端下单返回的订单号
        order.setCurrency("CNY");               //币种
        // The price is narrowed to float, e.g. 6.0 becomes 6.0f.
        order.setProductPrice((float) orderInfo.getPrice());      //商品价格
        order.setProductName(orderInfo.getGoodsName());         //商品名字
        order.setExt(orderInfo.getExtrasParams());
        // A count that is not a decimal integer makes parseInt throw NumberFormatException. Inside
        // pay's response callback, the JSONException catch does not handle it.
        order.setProductCnt(Integer.parseInt(orderInfo.getCount()));      //商品数量
        order.setIsStandard(1);                 //是否标准商品
        // The description reuses the extras string, the same value passed to setExt.
        order.setProductDesc(orderInfo.getExtrasParams());   //商品描述
        order.setProductId(orderInfo.getGoodsId());           //商品ID

        HuoUnionPay.getInstance().pay(order);
    }


    /**
     * The backend report is posted asynchronously and the HuoUnion event is sent right after, so
     * neither waits for or depends on the other.
     */
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        //游戏角色数据上报
        requestReportRoleInfo(activity, gameRoleInfo);

        //渠道SDK实现
        HuoUnionUserInfo userInfo = new HuoUnionUserInfo();
        // Every call sends event "1". The role's data type goes only to the backend report.
        userInfo.setEvent("1");    //事件类型
        userInfo.setServerId(gameRoleInfo.getServerId());
        userInfo.setServerName(gameRoleInfo.getServerName());
        // Integer division truncates, e.g. 12,345 ms gives 12 s.
        userInfo.setOnlineTime(System.currentTimeMillis() / 1000);       //单位是秒
        userInfo.setRoleId(gameRoleInfo.getRoleId());
        userInfo.setRoleName(gameRoleInfo.getRoleName());
        // The level and VIP strings must be decimal integers, or parseInt throws after the backend
        // report has already been sent.
        userInfo.setRoleLevel(Integer.parseInt(gameRoleInfo.getRoleLevel()));
        userInfo.setRoleVip(Integer.parseInt(gameRoleInfo.getVipLevel()));

        HuoUnionUser.getInstance().submitRoleEvent(userInfo);
    }

    /**
     * The report is fire-and-forget: results are only logged, and the game gets no callback.
     */
    public void requestReportRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(activity);
        params.put("type", String.valueOf(gameRoleInfo.getDataType()));
        params.put("serverId", gameRoleInfo.getServerId());
        params.put("serverName", gameRoleInfo.getServerName());
        params.put("roleId", gameRoleInfo.getRoleId());
        params.put("roleName", gameRoleInfo.getRoleName());
        params.put("roleLevel", gameRoleInfo.getRoleLevel());
        params.put("roleCreateTime", gameRoleInfo.getRoleCreateTime());
        params.put("vipLevel", gameRoleInfo.getVipLevel());
        params.put("balance", gameRoleInfo.getBalance());
        params.put("partyName", gameRoleInfo.getPartyName());

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/log", params, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");

                    // Only code 0 is logged. Other codes pass silently, and malformed JSON only
                    // prints a stack trace.
                    if (code == 0) {
                        Log.d(TAG, "UnionBaseSDK 角色上报成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int Code, String ErrorMsg) {
                Log.d(TAG, "UnionBaseSDK onFailure code = " + Code + "; errorMessage = " + ErrorMsg);
            }
        });
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        HuoUnionHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        // The float button is shown on resume and hidden in onStop, so it shows only while the
        // activity is visible.
        HuoUnionUser.getInstance().showFloatButton();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        HuoUnionUser.getInstance().hideFloatButton();
    }

    @Override
    public void onRestart(Activity activity) {
        HuoUnionHelper.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {
        // The player's choice comes back in onExitGameResult.
        HuoUnionHelper.getInstance().exitGame();
    }

    @Override
    public boolean isHaveExitDialog() {
        return true;
    }

    @Override
    public void testAPI(Activity activity) {

    }

    @Override
    public String getChannelType(Context context) {
        // E.g. mark "abc" and channel id "12" give "abc_12". Before initSDK, the mark is null and
        // the result starts with "null_".
        return mPlatformMark + "_" + AssetsUtil.getAssetConfigs(context, Constants.ASSETS_SY_CHANNEL_ID);
    }


    /**************************************HuoUnionSDK回调*******************************************/

    @Override
    public void onInitResult(int statusCode, String msg) {
        //初始化返回 1代表成功
        if (statusCode == 1) {
            // Status 1 continues with InitManager init, using the product id captured in initSDK.
            // Any other status reports FAIL straight to the game.
            InitManager.getInstance().init(mActivity, syProductId);
        } else {
            //初始化失败
            Log.d(TAG, "UnionBaseSDK 初始化失败:" + msg);
            SDKPresent.getInstance().mSDKCallBack.onInitResult(ReturnCode.FAIL);
        }
    }

    @Override
    public void onLoginSuccess(UserToken userToken) {
        Log.d(TAG, "UnionBaseSDK 登陆成功" + "\n\r" + "UserID:  " + userToken.cp_mem_id);
        // cp_mem_id becomes openId and cp_user_token becomes platformToken in the backend login.
        requestLogin(userToken.cp_mem_id, userToken.cp_user_token);
    }

    @Override
    public void onLoginFail(int statusCode, String msg) {
        Log.d(TAG, "UnionBaseSDK 登陆失败:" + "code = " + statusCode + "; message = " + msg);
        SDKPresent.getInstance().mSDKCallBack.onLoginResult(ReturnCode.FAIL);
    }

    @Override
    public void onPaySuccess() {
        //充值成功
        Log.d(TAG, "UnionBaseSDK onPaySuccess");
        SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.SUCCESS);
    }

    @Override
    public void onPayFail(int statusCode, String msg) {
        Log.d(TAG, "UnionBaseSDK onPayFail code = " + statusCode + "; msg = " + msg);
        SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.FAIL);
    }

    @Override
    public void onLogoutFinished(int statusCode) {
        //注销成功
        Log.d(TAG, "UnionBaseSDK 注销成功");
        // Local logout runs whatever statusCode is passed.
        LoginManager.getInstance().logout(mActivity);
        HuoUnionUser.getInstance().hideFloatButton();
    }

    @Override
    public void onExitGameResult(int resultCode) {
        Log.d(TAG, "UnionBaseSDK onExistResult code = " + resultCode);
        // 0 means the player cancelled and 1 forwards onExit to the game. -1 falls back to
        // HuoUnion's default exit UI, and any other code is only logged.
        if (resultCode == 0) {
            Log.d(TAG, "exit cancel");
        } else if(resultCode == 1) {
            SDKPresent.getInstance().mSDKCallBack.onExit();
        } else if (resultCode == -1){
            HuoUnionHelper.getInstance().showDefaultExitUI();
        }
    }

    @Override
    public void submitRoleEventResult(int statusCode, String msg) {
        Log.d(TAG, "UnionBaseSDK submitRoleEventResult code=" + statusCode + "  msg=" + msg);
        // Only status 1 counts as success. Either way, the result is only logged and not passed to
        // the game.
        if (statusCode == 1) {
            Log.d(TAG, "UnionBaseSDK submitRoleEventResult 角色信息提交成功");
        } else {
            Log.d(TAG, "UnionBaseSDK submitRoleEventResult 角色信息提交失败");
        }
    }


}
