/*
 * Shows an HTML5 cashier page in a WebView whose script drives payment through the "webkit"
 * JavaScript object. The page sends order data to androidH5PayData, which merges it into
 * SYBaseInfo's public parameters and asks PayManager to create the order; androidPayToService
 * jumps to the user center and androidPayClose closes the screen. When a result arrives with
 * PayManager.REQUEST_CODE_H5_PAY, PayManager.doDelayOrder runs and the screen closes.
 */
package com.valrevo.shuiyusdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.PayManager;
import com.valrevo.shuiyusdk.utils.SYUtils;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayActivity extends Activity {

    private WebView sy_wv_pay_h5;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SYUtils.getResId(this, "R.layout.sy_activity_h5_pay"));
        initViewUI();
    }


    /**
     * 超级全屏
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            // Above Honeycomb and below KitKat only the navigation bar is hidden; on Honeycomb and
            // earlier nothing is changed.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode lets a swipe show the bars briefly, after which the system
            // hides them again by itself.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initViewUI() {
        sy_wv_pay_h5 = findViewById(SYUtils.getResId(this, "R.id.sy_wv_pay_h5"));

        //设置 缓存模式
        sy_wv_pay_h5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //使用当前的UA追加自定义UA
        sy_wv_pay_h5.getSettings().setUserAgentString(sy_wv_pay_h5.getSettings().getUserAgentString() + "syNativeAndroid");
        // 开启 JavaScript
        sy_wv_pay_h5.getSettings().setJavaScriptEnabled(true);
        // 允许访问文件
        sy_wv_pay_h5.getSettings().setAllowFileAccess(true);
        // 开启 DOM storage API 功能
        sy_wv_pay_h5.getSettings().setDomStorageEnabled(true);

        // 这里进行无缩放的设置
        sy_wv_pay_h5.getSettings().setSupportZoom(false);
        sy_wv_pay_h5.getSettings().setBuiltInZoomControls(false);

        // 背景透明
        sy_wv_pay_h5.setBackgroundColor(Color.TRANSPARENT);
        // The background drawable is made fully transparent too, so whatever is behind shows
        // through areas the page leaves transparent.
        sy_wv_pay_h5.getBackground().setAlpha(0);

        //设置 WebView 接口, 参数 1 interface 对象 参数 2 JS 使用的接口名
        sy_wv_pay_h5.addJavascriptInterface(this, "webkit");

        // Runs after the "webkit" interface is registered, so the script can reach it from the
        // first page load.
        loadUrl();

    }


    public void loadUrl(){
        mUrl =getIntent().getStringExtra("weburl");
        // Without a "weburl" extra the WebView stays blank and the activity stays open.
        if (mUrl==null){
            return;
        }
        sy_wv_pay_h5.loadUrl(mUrl);
    }




    @JavascriptInterface
    public void androidH5PayData(String pStr) { //参数为自定义,需要JS传参
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidH5PayData pStr = " + pStr);
        SYBaseInfo.sendActionMark("sdkPayNow");
        try {
            // Malformed JSON or any missing key throws JSONException, caught below, and no order
            // is created; payChannelId 3 is sent as "3" and isUseCoin 1 as "1".
            JSONObject jsonObject = new JSONObject(pStr);
            SortedMap<String, String> params = SYBaseInfo.getPublicParams(H5PayActivity.this);
            PayManager.getInstance().mOrderNo = jsonObject.getString("orderNo");
            params.put("orderNo", jsonObject.getString("orderNo"));
            params.put("cpOrderNo", jsonObject.getString("cpOrderNo"));
            params.put("payChannelId", "" + jsonObject.getInt("payChannelId"));
            params.put("isUseCoin", String.valueOf(jsonObject.getInt("isUseCoin")));
            // userVoucherId must still be present, since getString throws when the key is absent;
            // only an empty value is left out of the params.
            if (!TextUtils.isEmpty(jsonObject.getString("userVoucherId"))) {
                params.put("userVoucherId", jsonObject.getString("userVoucherId"));
            }
            PayManager.getInstance().createOrder(this, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void androidPayToService() {
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidPayToService");
        // Sets the shared routing value to "service" before the user center starts, and this
        // activity finishes so it is not returned to.
        SYBaseInfo.getInstance().userCenterRouting = "service";
        Intent intent = new Intent();
        intent.setClass(H5PayActivity.this, UserCenterActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void androidPayClose() {
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidPayClose");

        // The close is recorded as an action mark before the screen finishes.
        SYBaseInfo.sendActionMark("sdkPayClose");
        finish();
    }

    /**
     * 收到支付结果处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data      data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SYSDK-1.1.11", "H5PayActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        switch (requestCode) {
            // Other request codes are ignored and leave the activity open.
            case PayManager.REQUEST_CODE_H5_PAY:
                PayManager.getInstance().doDelayOrder();
                finish();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("SYSDK-1.1.11", "H5PayActivity onWindowFocusChanged" + hasFocus);
        // Reapplied each time focus returns, for example after a dialog or another app, since the
        // system bars can reappear while focus is away.
        if (hasFocus) {
            hideBottomUIMenu();
        }
    }
}
