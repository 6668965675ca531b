/*
 * Runs in-game purchases and coin recharges against the backend and opens the web pages that take
 * the payment. pay stores the activity, order and role in the shared singleton, then either opens
 * real-name verification or has payWithWeb build a query of public, user, order and role
 * parameters for the H5 pay page. The two createOrder overloads post an order and open the
 * returned payment page for a result under separate request codes, so the calling activity's
 * onActivityResult must route them. An already-paid order leads to doDelayOrder and then
 * checkOrderStatus, which reports through the SDK callback, refreshes cached balances and may call
 * showTurntable, which reads the order stored by pay.
 */
package com.valrevo.shuiyusdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.H5PayActivity;
import com.valrevo.shuiyusdk.activity.PayWebActivity;
import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.activity.TempActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.LoadingDialog;
import com.valrevo.shuiyusdk.view.ToastUtils;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Set lazily by getInstance and cleared by destroy; after destroy the next getInstance builds
     * a fresh instance with every field reset.
     */
    public static PayManager mInstance;

    /**
     * Order from the latest pay call; showTurntable reads goods id, goods name and CP order number
     * from it, so pay must have run before a lottery result arrives.
     */
    public OrderInfo mOrderInfo = null;
    public GameRoleInfo payRoleInfo = null;
    /**
     * Activity from the latest pay call; doDelayOrder shows its dialog and runs the status check
     * on this activity, not on the one handed to createOrder.
     */
    public Activity mActivity;
    /**
     * Backend order number sent by checkOrderStatus; it is assigned only from the coin-order
     * response and stays empty until then.
     */
    public String mOrderNo = "";

    public static final int RESULT_CODE_PAY_SUCCESS = 1; //支付成功
    public static final int RESULT_CODE_PAY_CANCLE = 2; //支付取消
    public static final int RESULT_CODE_PAY_FAIL = -1; //支付失败
    /**
     * Request codes for startActivityForResult: the goods-order createOrder uses 88801 and the
     * coin-recharge createOrder uses 88802, so onActivityResult can tell which page returned.
     */
    public static final int REQUEST_CODE_H5_PAY = 88801;
    public static final int REQUEST_CODE_COIN_PAY = 88802;

    /**
     * The class lock makes sure only one instance is built when several threads call this at once;
     * the return reads the field outside the lock.
     */
    public static PayManager getInstance() {
        synchronized (PayManager.class) {
            if (mInstance == null) {
                mInstance = new PayManager();
            }
        }
        return mInstance;
    }

    /**
     * The order and role are stored before the branch, so they stay available even when the
     * real-name screen is opened instead of the payment page.
     */
    public void pay(final Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        SYBaseInfo.sendActionMark("sdkPayWeb");
        mActivity = activity ;
        mOrderInfo = orderInfo;
        payRoleInfo = roleInfo;

        // Payment is held back only when the real-name node is 3 and the verification switch is
        // non-zero; any other combination goes straight to the web payment.
        if (DataManager.getInstance().mUserData.getRealNameNode() == 3 && DataManager.getInstance().mUserData.getIsOpenRealNameVerify() != 0) {
            Intent intent = new Intent();
            intent.putExtra("from", "realname_verify_fragment");
            intent.setClass(activity, TempActivity.class);
            activity.startActivity(intent);
        } else {
            payWithWeb(activity, orderInfo, roleInfo);
        }
    }

    /**
     * Clears only the static reference, so stored order, role, activity and order number are lost
     * for any caller that later uses getInstance.
     */
    public void destroy() {
        mInstance = null;
    }



    public void payWithWeb(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {

        // The SortedMap keeps its keys in natural order, and each put below replaces any public
        // parameter that has the same name.
        SortedMap<String, String> remoteParams = SYBaseInfo.getPublicParams(activity);
        remoteParams.put("token", DataManager.getInstance().mUserData.getToken());
        remoteParams.put("userId", ShuiyuSDK.getInstance().getUid());
        remoteParams.put("gameName", SYUtils.getApplicationName(activity));

        remoteParams.put("wxTxt", DataManager.getInstance().mUserData.getWxTxt());

        remoteParams.put("showService", "1");
        //价格
        remoteParams.put("amount", String.valueOf(orderInfo.getPrice()));
        //商品id
        remoteParams.put("goodsId", orderInfo.getGoodsId());
        //商品名称
        remoteParams.put("goodsName", orderInfo.getGoodsName());
        //蜂币数
        remoteParams.put("coin", DataManager.getInstance().mUserData.getCoin() + "");
        // 礼币数
        remoteParams.put("giveCoin", "" + DataManager.getInstance().mUserData.getGiveCoin());
        //订单号-CP订单号
        remoteParams.put("cpBill", orderInfo.getCpOrderNo());

        remoteParams.put("ext", orderInfo.getExtrasParams());

        // Role fields come from the roleInfo argument here, whereas showTurntable takes them from
        // the role cached in DataManager.
        remoteParams.put("serverId", roleInfo.getServerId());
        remoteParams.put("serverName", roleInfo.getServerName());
        remoteParams.put("roleId", roleInfo.getRoleId());
        remoteParams.put("roleName", roleInfo.getRoleName());
        remoteParams.put("roleLevel", roleInfo.getRoleLevel());
        remoteParams.put("roleCreateTime", roleInfo.getRoleCreateTime());
        remoteParams.put("vipLevel", roleInfo.getVipLevel());
        remoteParams.put("balance", roleInfo.getBalance());
        remoteParams.put("partyName", roleInfo.getPartyName());

        // The hash route after the query string selects the pay screen of the H5 app;
        // showTurntable uses the same base with the turntable route.
        String payUrl = "https://h5.sdk-vendor.example/helperSdk/" + SYUtils.createUrl(remoteParams) + "&#/pay";
        // the url carries the user token, so it is not logged
        Log.d("SYSDK-1.1.11", "H5payUrl opened");

        // Started with plain startActivity, so no activity result comes back from this path.
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("weburl", payUrl);
        activity.startActivity(intent);
    }

    /**
     * Goods-order path: posts params to order/do and, on code 0, either opens the returned payUrl
     * for a result, or treats payStatus 1 as already paid and goes to doDelayOrder, or else shows
     * the server message.
     */
    public void createOrder(Activity activity, SortedMap<String, String> params) {
        LoadingDialog.show(activity, SYUtils.getLanguage("sy_toast_pay_make_order"));
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/order/do", params, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String response) {
                // The dialog is hidden first in both callbacks, so it never stays on screen
                // whatever the response holds.
                LoadingDialog.hide(activity);
                try {
                    JSONObject object = new JSONObject(response);
                    if (0 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        // A missing or empty payUrl falls through to the payStatus check instead
                        // of opening a blank page.
                        if (data.has("payUrl") && !TextUtils.isEmpty(data.getString("payUrl"))) {
                            String payUrl = data.getString("payUrl");
                            Intent intent = new Intent(activity, PayWebActivity.class);
                            intent.putExtra("payUrl", payUrl);
                            activity.startActivityForResult(intent, REQUEST_CODE_H5_PAY);
                        } else if (data.has("payStatus") && data.getInt("payStatus") == 1) {
                            // doDelayOrder runs on mActivity from pay, so finishing this activity
                            // right after does not cancel the delayed status check.
                            doDelayOrder();
                            activity.finish();
                        } else {
                            // Example: code 0 with payStatus 0 and no payUrl ends here and only
                            // shows the message.
                            ToastUtils.showToast(activity, object.getString("message"));
                        }
                    } else {
                        ToastUtils.showToast(activity, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, SYUtils.getLanguage("sy_toast_parsing_failed"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.hide(activity);
                Log.d("SYSDK-1.1.11", "onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                ToastUtils.showToast(activity, errorMessage);
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    public void doDelayOrder() {
        LoadingDialog.show(mActivity, SYUtils.getLanguage("sy_toast_pay_checking_order"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide(mActivity);
                // The status check starts only after the 3000 ms delay and after the checking
                // dialog is hidden.
                checkOrderStatus(mActivity);
            }
        }, 3000);
    }

    /**
     * Posts mOrderNo to order/check. A non-zero code and any network failure only show a toast, so
     * the game's pay callback is not called on those paths.
     */
    public void checkOrderStatus(final Activity activity) {
        SortedMap<String, String> remoteParams = SYBaseInfo.getPublicParams(activity);
        remoteParams.put("orderNo", mOrderNo);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/order/check", remoteParams, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (0 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        int payStatus = data.getInt("payStatus");
                        if (payStatus == 1) {
                            // SUCCESS is reported before the new coin and giveCoin values are
                            // stored, so a game that reads balances inside onPayResult still sees
                            // the old ones.
                            SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.SUCCESS);
                            DataManager.getInstance().mUserData.setCoin(data.getDouble("coin"));
                            DataManager.getInstance().mUserData.setGiveCoin(data.getDouble("giveCoin"));

                            // The turntable opens only after the balances are updated, so its URL
                            // carries the post-payment coin counts.
                            if (data.getInt("isLottery") == 1) {
                                showTurntable(activity);
                            }

                        } else {
                            // Any payStatus other than 1, including a still-pending order, is
                            // reported to the game as FAIL.
                            SDKPresent.getInstance().mSDKCallBack.onPayResult(ReturnCode.FAIL);
                        }
                    } else {
                        ToastUtils.showToast(activity, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, SYUtils.getLanguage("sy_toast_parsing_failed"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("SYSDK-1.1.11", "onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                ToastUtils.showToast(activity, errorMessage);
            }
        });
    }

    /**
     * Coin-recharge path: the amount is sent as String.valueOf of a double, so 6 yuan is sent as
     * "6.0".
     */
    public void createOrder(Activity activity, int payChannelId, double rechargeAmountYuan) {
        SortedMap<String, String> remoteParams = SYBaseInfo.getPublicParams(activity);
        remoteParams.put("payChannelId", String.valueOf(payChannelId));
        remoteParams.put("amount", String.valueOf(rechargeAmountYuan));
        LoadingDialog.show(activity, SYUtils.getLanguage("sy_toast_pay_make_order"));
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/coin/order/do", remoteParams, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.hide(activity);
                try {
                    JSONObject object = new JSONObject(response);
                    if (0 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        // The order number is stored before the payment page opens, so a later
                        // checkOrderStatus queries this recharge.
                        mOrderNo = data.getString("orderNo");
                        Intent intent = new Intent(activity, PayWebActivity.class);
                        // Unlike the goods-order path, payUrl is not checked for emptiness; a
                        // missing orderNo or payUrl throws and shows the parse-failure toast
                        // without opening a page.
                        intent.putExtra("payUrl", data.getString("payUrl"));
                        activity.startActivityForResult(intent, PayManager.REQUEST_CODE_COIN_PAY);
                    } else {
                        ToastUtils.showToast(activity, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, SYUtils.getLanguage(activity, "sy_toast_parsing_failed"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LoadingDialog.hide(activity);
                Log.d("SYSDK-1.1.11", "onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                ToastUtils.showToast(activity, errorMessage);
            }
        });
    }

    /**
     * Builds the turntable URL from the role cached in DataManager and from mOrderInfo, whose
     * getters are called directly, so pay must have stored an order first.
     */
    public void showTurntable(final Activity activity) {

        GameRoleInfo gameRoleInfo = DataManager.getInstance().getGameRoleInfo();

        SortedMap<String, String> remoteParams = SYBaseInfo.getPublicParams(activity);
        remoteParams.put("token", DataManager.getInstance().mUserData.getToken());
        remoteParams.put("userId", ShuiyuSDK.getInstance().getUid());
        remoteParams.put("gameName", SYUtils.getApplicationName(activity));

        //商品id
        remoteParams.put("goodsId", mOrderInfo.getGoodsId());
        //商品名称
        remoteParams.put("goodsName", mOrderInfo.getGoodsName());
        //蜂币数
        remoteParams.put("coin", DataManager.getInstance().mUserData.getCoin() + "");
        // 礼币数
        remoteParams.put("giveCoin", "" + DataManager.getInstance().mUserData.getGiveCoin());
        //订单号-CP订单号
        remoteParams.put("cpBill", mOrderInfo.getCpOrderNo());

        remoteParams.put("serverId", gameRoleInfo.getServerId());
        remoteParams.put("serverName", gameRoleInfo.getServerName());
        remoteParams.put("roleId", gameRoleInfo.getRoleId());
        remoteParams.put("roleName", gameRoleInfo.getRoleName());
        remoteParams.put("roleLevel", gameRoleInfo.getRoleLevel());

        String turntableUrl = "https://h5.sdk-vendor.example/helperSdk/" + SYUtils.createUrl(remoteParams) + "&#/turntable";

        // The turntable opens with plain startActivity, so no result comes back to the caller.
        Intent intent = new Intent(activity, SYWebViewActivity.class);
        intent.putExtra("weburl", turntableUrl);
        activity.startActivity(intent);
    }
}
