package com.valrevo.shuiyusdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.SYAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是一个展示网页活动的活动，属于水域体系
 *
 */

public class SYWebViewActivity extends Activity {

    /**
     * Bound in initViewUI; loadUrl and the client below rely on it, so loadUrl must not run before
     * initViewUI.
     */
    private WebView sy_wv_webview;
    /**
     * Holds the address read from the intent; it is only logged, and stays null if the extra is
     * absent.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SYUtils.getResId(this, "R.layout.sy_activity_webview"));
        initViewUI();
    }

    /**
     * 在创建或启动Activity时，隐藏底部导航栏
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("SYSDK-1.1.11", "SYWebViewActivity onWindowFocusChanged"+hasFocus);
        // Focus comes back each time the window is shown again, for example after a dialog closes,
        // so the bars are hidden again each time.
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
            // API 12 to 18 can only hide the navigation bar, and a touch brings it back.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // On API 19 and later, immersive sticky with fullscreen hides both bars, and bars
            // swiped in hide again by themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 初始化视图UI
     */
    public void initViewUI(){
        sy_wv_webview = findViewById(SYUtils.getResId(SYWebViewActivity.this, "R.id.sy_wv_webview"));
        sy_wv_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appending "syNativeAndroid" to the default agent lets the page tell that it runs inside
        // this native view.
        sy_wv_webview.getSettings().setUserAgentString((sy_wv_webview.getSettings().getUserAgentString()+"syNativeAndroid"));
        sy_wv_webview.getSettings().setJavaScriptEnabled(true);
        sy_wv_webview.getSettings().setAllowFileAccess(true);
        sy_wv_webview.getSettings().setDomStorageEnabled(true);
        sy_wv_webview.getSettings().setSupportZoom(false);
        sy_wv_webview.getSettings().setBuiltInZoomControls(false);
        sy_wv_webview.setBackgroundColor(Color.TRANSPARENT);
        // A transparent colour plus zero alpha lets whatever is under the activity show through
        // until the page draws.
        sy_wv_webview.getBackground().setAlpha(0);

        // Page scripts call the methods marked @JavascriptInterface as webkit.name(); on API 17
        // and later, methods without that mark are not reachable.
        sy_wv_webview.addJavascriptInterface(this, "webkit");

        // Installed before the first load so that errors during that load already close the
        // activity.
        sy_wv_webview.setWebViewClient(new MyWebViewClient());

        loadUrl();
    }

    /**
     * 加载网页
     */
    public void loadUrl(){
        mUrl = getIntent().getStringExtra("weburl");
        Log.d("SYSDK-1.1.11", "loadUrl mUrl = "+mUrl);
        sy_wv_webview.loadUrl(mUrl);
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("SYSDK-1.1.11", "shouldOverrideUrlLoading: "+url);
            if (url.startsWith("weixin://dl")){
                Log.d("SYSDK-1.1.11", "启动微信");
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // Finishes only after a successful launch; if no app handles the scheme,
                    // startActivity throws and the dialog below shows instead, and its button also
                    // finishes.
                    finish();
                }catch (Exception e){
                    e.printStackTrace();

                    new SYAlertDialog().Builder(SYWebViewActivity.this)
                            .setTitle(SYUtils.getLanguage("sy_common_tip"))
                            .setMessage(SYUtils.getLanguage("sy_toast_no_install_weixin"))//设置内容
                            .setPositiveButton(SYUtils.getLanguage("sy_common_sure"), new View.OnClickListener() {//设置确定按钮
                                @Override
                                public void onClick(View v) {

                                    finish();
                                }
                            }).show();
                }
            }else{
                // Other links are loaded here by hand with Referer set to Constants.BASE_HOST;
                // because the method returns true, the WebView would not load them itself.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", Constants.BASE_HOST);
                view.loadUrl(url, extraHeaders);
            }

            return true;
        }
    }

    /**
     * 打开限时红包
     */
    @JavascriptInterface
    public void androidOpenRedPacket(){
        // Called by page script on a WebView background thread, not the UI thread.
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidOpenRedPacket");

        SYBaseInfo.sendActionMark("sdkClickGetRedBag");

        // Must be set before startActivity: UserCenterActivity.loadUserCenterUrl reads this value
        // as its route and then clears it.
        SYBaseInfo.getInstance().userCenterRouting = "redPacket";
        Intent intent = new Intent();
        intent.setClass(SYWebViewActivity.this, UserCenterActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * 关闭限时红包
     */
    @JavascriptInterface
    public void androidRedPacketWinClose(){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidRedPacketWinClose");

        finish();
    }

    /**
     * 关闭转盘
     */
    @JavascriptInterface
    public void androidTurntableClose(){
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidTurntableClose");

        finish();
    }
}
