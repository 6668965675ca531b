package com.valrevo.linkapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrevo.shuiyusdk.ShuiyuSDK;

/**
 * 功能：游戏主界面，WebView加载H5游戏，并把生命周期转发给SDK
 */
public class MainActivity extends Activity {

    private WebView mWebView;
    private SdkHelper mSdkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        mWebView = findViewById(getResources().getIdentifier("yw_wv_game", "id", getPackageName()));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // 游戏页面通过 window.android 调用SDK接口
        mWebView.addJavascriptInterface(new JsBridge(), "android");

        ShuiyuSDK.getInstance().onCreate(this);
        mSdkHelper = new SdkHelper(this);
        mSdkHelper.initSDK();
    }

    // 加载游戏页面
    public void loadGame(String url) {
        mWebView.loadUrl(url);
    }

    // 调用H5页面的JS方法
    public void callJsFunc(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + js);
            }
        });
    }

    /**
     * H5页面调用的接口，在UI线程中转给SdkHelper
     */
    public class JsBridge {

        private void post(Runnable runnable) {
            runOnUiThread(runnable);
        }

        @JavascriptInterface
        public void login() {
            post(new Runnable() { public void run() { mSdkHelper.login(); } });
        }

        @JavascriptInterface
        public void logout() {
            post(new Runnable() { public void run() { mSdkHelper.logout(); } });
        }

        @JavascriptInterface
        public void pay(final String param) {
            post(new Runnable() { public void run() { mSdkHelper.pay(param); } });
        }

        @JavascriptInterface
        public void setGameRoleInfo(final String param, final int dataType) {
            post(new Runnable() { public void run() { mSdkHelper.setGameRoleInfo(param, dataType); } });
        }

        @JavascriptInterface
        public void openRealName() {
            post(new Runnable() { public void run() { mSdkHelper.openRealName(); } });
        }

        @JavascriptInterface
        public void callbackJS_init() {
            post(new Runnable() { public void run() { mSdkHelper.callbackJS_init(); } });
        }

        @JavascriptInterface
        public void callbackJS_login() {
            post(new Runnable() { public void run() { mSdkHelper.callbackJS_login(); } });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShuiyuSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShuiyuSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShuiyuSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShuiyuSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ShuiyuSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        ShuiyuSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShuiyuSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShuiyuSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ShuiyuSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ShuiyuSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ShuiyuSDK.getInstance().onSaveInstanceState(this, outState);
    }

    // 返回键弹出退出框
    @Override
    public void onBackPressed() {
        ShuiyuSDK.getInstance().exit(this);
    }
}
