/*
 * Hosts the user center web page in a full-screen WebView and links it to native logout and coin
 * payment. initViewUI configures the view, exposes this activity as "webkit" and loads the address
 * built by loadUserCenterUrl from public parameters, the login token and role data, plus an
 * optional one-time route taken from the shared userCenterRouting value. Page scripts call the
 * JavaScript-callable methods to close, log out or start an order through PayManager.createOrder.
 * When a result with PayManager.REQUEST_CODE_COIN_PAY returns, doDelayOrder shows a loading
 * dialog, waits three seconds and calls checkOrderStatus. That method stores the new coin balances
 * in DataManager and reports them to the page through callJsFunc.
 */
package com.valrevo.shuiyusdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.PayManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.manager.SYFloatViewManager;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.LoadingDialog;
import com.valrevo.shuiyusdk.view.ToastUtils;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个用户中心的活动，webview设计。
 *
 */

public class UserCenterActivity extends Activity{

    /**
     * Bound in initViewUI; loadUserCenterUrl and callJsFunc both use it.
     */
    private WebView sy_wv_usercenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SYUtils.getResId(this, "R.layout.sy_activity_usercenter"));
        initViewUI();
    }

    /**
     * 初始化视图UI
     */
    public void initViewUI(){
        sy_wv_usercenter = findViewById(SYUtils.getResId(UserCenterActivity.this, "R.id.sy_wv_usercenter"));
        sy_wv_usercenter.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        sy_wv_usercenter.getSettings().setUserAgentString((sy_wv_usercenter.getSettings().getUserAgentString()+"syNativeAndroid"));
        sy_wv_usercenter.getSettings().setJavaScriptEnabled(true);
        sy_wv_usercenter.getSettings().setAllowFileAccess(true);
        sy_wv_usercenter.getSettings().setDomStorageEnabled(true);
        sy_wv_usercenter.getSettings().setSupportZoom(false);
        sy_wv_usercenter.getSettings().setBuiltInZoomControls(false);
        sy_wv_usercenter.setBackgroundColor(Color.TRANSPARENT);
        sy_wv_usercenter.getBackground().setAlpha(0);

        sy_wv_usercenter.addJavascriptInterface(this, "webkit");

        sy_wv_usercenter.setWebViewClient(new MyWebViewClient());

        loadUserCenterUrl();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("SYSDK-1.1.11", "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("SYSDK-1.1.11", "onReceivedError");

            finish();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            Log.d("SYSDK-1.1.11", "onReceivedSslError");

            finish();
        }
    }

    /**
     * 加载用户中心的链接
     */
    public void loadUserCenterUrl(){
        GameRoleInfo gameRoleInfo = DataManager.getInstance().getGameRoleInfo();

        // A SortedMap, so its entries are iterated in key order, whatever order they are put in
        // below.
        SortedMap<String,String> parameters = SYBaseInfo.getPublicParams(UserCenterActivity.this);
        parameters.put("token", DataManager.getInstance().getUserData().getToken());
        parameters.put("serverId", gameRoleInfo.getServerId());
        parameters.put("serverName", gameRoleInfo.getServerName());
        parameters.put("roleId", gameRoleInfo.getRoleId());
        parameters.put("roleName", gameRoleInfo.getRoleName());
        parameters.put("roleLevel", gameRoleInfo.getRoleLevel());
        // The creation time is sent only once a role id exists; the other role fields are sent
        // even when empty.
        if (!TextUtils.isEmpty(gameRoleInfo.getRoleId())){
            parameters.put("roleCreateTime", gameRoleInfo.getRoleCreateTime());
        }

        String showRedPacket;
        // isCreateRole is always sent: "1" when showRedPacketInHelper is set, otherwise an empty
        // string.
        if (LoginManager.getInstance().showRedPacketInHelper){
            showRedPacket = String.valueOf(1);
        }else{
            showRedPacket = "";
        }
        parameters.put("isCreateRole", showRedPacket);

        // The text after # picks the page's client-side route and is not sent to the server; the
        // default route is /helper.
        String url = "https://h5game.sdkhost.example/helperSdk/"+ SYUtils.createUrl(parameters)+"&#/helper";
        if (!TextUtils.isEmpty(SYBaseInfo.getInstance().userCenterRouting)){
            // Example: with userCenterRouting "redPacket" the address ends in
            // "#/helper/redPacket".
            url = "https://h5game.sdkhost.example/helperSdk/"+ SYUtils.createUrl(parameters)+"&#/helper/"+SYBaseInfo.getInstance().userCenterRouting;
            // Cleared at once so that later openings fall back to the default /helper route.
            SYBaseInfo.getInstance().userCenterRouting = "";
        }

        // 链接中含有token，不写入日志
        Log.d("SYSDK-1.1.11", "loadUserCenterUrl");
        sy_wv_usercenter.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SYSDK-1.1.11", "UserCenterActivity onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);

        // Results with any other request code are ignored.
        if(requestCode == PayManager.REQUEST_CODE_COIN_PAY){
            doDelayOrder(this);
        }
    }

    /**
     * 在创建或启动Activity时，隐藏底部导航栏
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("SYSDK-1.1.11", "UserCenterActivity onWindowFocusChanged"+hasFocus);
        if (hasFocus) {
            hideBottomUIMenu();
        }
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 加载url到WebView
     * @param js
     */
    private void callJsFunc(final String js) {

        // The "javascript:" prefix makes loadUrl run the snippet in the current page instead of
        // navigating away.
        final String callstr = "javascript:" + js;
        Log.d("SYSDK-1.1.11", "callJsFunc:" + callstr);
        // WebView methods must run on the UI thread, so posting here lets callJsFunc be called
        // from any thread.
        UserCenterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sy_wv_usercenter.loadUrl(callstr);
            }
        });
    }

    /**
     * 隐藏助手中心的更多弹窗
     */
    @JavascriptInterface
    public void androidHelperHide(){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidHelperHinde");

        // Only closes the screen, unlike androidHelperHide2, which also notifies
        // SYFloatViewManager.
        finish();
    }

    /**
     * 隐藏助手中心
     */
    @JavascriptInterface
    public void androidHelperHide2(){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidHelperHinde2");
        //手动关闭，通知悬浮框
        SYFloatViewManager.getInstance().onManualHide();

        finish();
    }

    /**
     * 切换登录用户
     */
    @JavascriptInterface
    public void androidHelperLogoutUser(){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidHelperLogoutUser");

        // Logs out through SDKManager's mainActivity rather than this activity, which finishes on
        // the next line.
        ShuiyuSDK.getInstance().logout(SDKManager.getManager().mainActivity);

        finish();
    }

    /**
     * 内部平台下单
     * @param paramStr
     */
    @JavascriptInterface
    public void androidaPlatformPay(String paramStr){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidaPlatformPay paramStr = "+paramStr);

        try {
            // Expects JSON such as {"payChannelId":2,"money":6.0}; bad JSON or a missing key
            // throws JSONException, which is only printed, so no order is made and the page gets
            // no answer.
            JSONObject jsonObject = new JSONObject(paramStr);

            int payChannelId = jsonObject.getInt("payChannelId");
            double money = jsonObject.getDouble("money");

            PayManager.getInstance().createOrder(UserCenterActivity.this, payChannelId, money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //确认订单支付情况
    public void checkOrderStatus(final Activity activity) {
        //API接口
        String checkUrl = Constants.BASE_HOST+"/api/sdk/coin/order/check";
        SortedMap<String,String> parameters = SYBaseInfo.getPublicParams(activity);
        // Checks the order number currently held by PayManager, so only the latest order is
        // checked.
        parameters.put("orderNo", PayManager.getInstance().mOrderNo);//订单号

        //POST提交
        UrlHttpUtil.post(checkUrl, parameters, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("SYSDK-1.1.11", "onFailure code = "+errorCode+"; errorMessage = "+errorMessage);
                ToastUtils.showToast(activity, errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // A code of 0 means the request succeeded; only payStatus 1 counts as paid,
                    // and any other status shows the server's message.
                    if (jsonObject.getInt("code") == 0){
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        int payStatus = dataJSON.getInt("payStatus");//支付状态 1支付成功
                        if (payStatus == 1){
                            double coinNum = dataJSON.getDouble("coin");
                            double bonsNum = dataJSON.getDouble("giveCoin");
                            //设置币，赠币数量到UserData
                            DataManager.getInstance().mUserData.setCoin(coinNum);
                            DataManager.getInstance().mUserData.setGiveCoin(bonsNum);

                            // Doubles print with a decimal point, so 100 coins and 10 bonus coins
                            // give "payScsFn(100.0,10.0)".
                            callJsFunc("payScsFn("+coinNum+","+bonsNum+")");
                        }else{
                            ToastUtils.showToast(activity, jsonObject.getString("message"));
                        }
                    }else{
                        ToastUtils.showToast(activity, jsonObject.getString("message"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    // A response missing code, data, payStatus, coin, giveCoin or message lands
                    // here as well.
                    ToastUtils.showToast(activity, SYUtils.getLanguage("sy_toast_parsing_failed"));
                }
            }
        });
    }
    //延迟三秒再确认订单支付情况
    public void doDelayOrder(final Activity activity){
        LoadingDialog.show(activity, SYUtils.getLanguage("sy_toast_pay_checking_order"));
        // new Handler() uses the calling thread's Looper; doDelayOrder is called from
        // onActivityResult on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden before the request is sent, so no loading indicator shows
                // while the check runs.
                LoadingDialog.hide(activity);

                // Runs once after 3*1000 ms, which is 3 seconds; if the order is still unpaid, it
                // is not checked again.
                checkOrderStatus(activity);
            }
        }, 3*1000);
    }
}
