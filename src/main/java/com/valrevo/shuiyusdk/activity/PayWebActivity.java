/*
 * Opens a payment URL from the "payUrl" extra and routes it: WeChat and Alipay scheme links go
 * straight to those apps through a view intent, and everything else loads in a WebView. Inside the
 * WebView, MyWebViewClient intercepts every navigation, again handing WeChat and Alipay links to
 * their apps and reloading other pages itself with a Referer header. When a pay app is launched
 * this activity finishes; when one cannot be opened a dialog is shown instead. Page script can
 * close the screen through androidPayClose on the "webkit" object.
 */
package com.valrevo.shuiyusdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.SYAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity {

    private WebView sy_wv_pay_web;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SYUtils.getResId(this, "R.layout.sy_activity_pay_web"));
        initViewUI();
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initViewUI() {
        sy_wv_pay_web = findViewById(SYUtils.getResId(this, "R.id.sy_wv_pay_web"));

        //设置 缓存模式
        sy_wv_pay_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //使用当前的UA追加自定义UA
        sy_wv_pay_web.getSettings().setUserAgentString(sy_wv_pay_web.getSettings().getUserAgentString() + "syNativeAndroid");
        // 开启 JavaScript
        sy_wv_pay_web.getSettings().setJavaScriptEnabled(true);
        // 允许访问文件
        sy_wv_pay_web.getSettings().setAllowFileAccess(true);
        // 开启 DOM storage API 功能
        sy_wv_pay_web.getSettings().setDomStorageEnabled(true);

        // 这里进行无缩放的设置
        sy_wv_pay_web.getSettings().setSupportZoom(false);
        sy_wv_pay_web.getSettings().setBuiltInZoomControls(false);

        // 背景透明
        sy_wv_pay_web.setBackgroundColor(Color.TRANSPARENT);
        sy_wv_pay_web.getBackground().setAlpha(0);

        //设置 WebView 接口, 参数 1 interface 对象 参数 2 JS 使用的接口名
        sy_wv_pay_web.addJavascriptInterface(this, "webkit");
        // The client is set before loadUrl so redirects from the first page already pass through
        // its interception.
        sy_wv_pay_web.setWebViewClient(new MyWebViewClient());

        loadUrl();

    }


    public void loadUrl(){
        mUrl =getIntent().getStringExtra("payUrl");
        Log.d("SYSDK-1.1.11", "loadUrl mUrl = " + mUrl);
        // A missing or empty URL leaves an empty page with the activity open.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        // This direct launch matches a narrower WeChat pay prefix than the WebView client, which
        // accepts any weixin wap link.
        if (mUrl.startsWith("weixin://wap/pay?")) {
            Log.d("SYSDK-1.1.11", "启动微信");
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mUrl));
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // No installed app can take the intent, so the user is told WeChat is missing and
                // the activity closes once they confirm; any other failure closes it at once.
                if (e instanceof ActivityNotFoundException) {
                    new SYAlertDialog().Builder(PayWebActivity.this).setTitle(SYUtils.getLanguage("sy_common_tip")).setMessage(SYUtils.getLanguage("sy_toast_no_install_weixin")).setPositiveButton(SYUtils.getLanguage("sy_common_sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
                } else {
                    e.printStackTrace();
                    finish();
                }
            }
        }
        else if (mUrl.startsWith("alipays:")){
            Log.d("SYSDK-1.1.11", "支付宝");
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // Failure handling matches the WeChat branch, with the Alipay-missing message.
                if (e instanceof ActivityNotFoundException) {
                    new SYAlertDialog().Builder(PayWebActivity.this).setTitle(SYUtils.getLanguage("sy_common_tip")).setMessage(SYUtils.getLanguage("sy_toast_no_install_alipay")).setPositiveButton(SYUtils.getLanguage("sy_common_sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
                } else {
                    e.printStackTrace();
                    finish();
                }
            }
        } else {
            // Ordinary pages load in the WebView, where MyWebViewClient handles later navigation.
            sy_wv_pay_web.loadUrl(mUrl);
        }

    }

    @JavascriptInterface
    public void androidPayClose() {
        Log.d("SYSDK-1.1.11", "JsCallAndroid androidPayClose");
        finish();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("SYSDK-1.1.11", "PayWebActivity.onPageFinished: " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, leaving the page blank rather than continuing.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on every path means the WebView never navigates on its own; each URL
            // is either launched externally or reloaded below.
            Log.e("SYSDK-1.1.11", "shouldOverrideUrlLoading: " + url);

            if (url.startsWith("weixin://wap")) {
                Log.d("SYSDK-1.1.11", "启动微信");
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // On success the activity closes and control falls through to the final return
                    // true.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If WeChat cannot be opened the page stays, and a dialog offers to open
                    // WeChat's website in a browser, while cancel only dismisses it.
                    new AlertDialog.Builder(PayWebActivity.this).setMessage(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_no_install_weixin")).setPositiveButton(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_install"), new DialogInterface.OnClickListener() {//添加确定按钮

                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            Uri uri = Uri.parse("https://weixin.qq.com/");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }

                    }).setNegativeButton(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_cancel"), null).show();

                    return true;
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("https://openapi.")) {
                Log.d("SYSDK-1.1.11", "支付宝");
                try {
                    // URI_INTENT_SCHEME lets an intent: URL carry its own action and extras;
                    // clearing component and selector and adding BROWSABLE stops the URL from
                    // naming a specific component, so only browsable activities can match.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same fallback as the WeChat branch, pointing at Alipay's website.
                    new AlertDialog.Builder(PayWebActivity.this).setMessage(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_no_install_alipay")).setPositiveButton(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_install"), new DialogInterface.OnClickListener() {//添加确定按钮

                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            Uri uri = Uri.parse("https://d.alipay.com");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }

                    }).setNegativeButton(SYUtils.getLanguage(PayWebActivity.this, "sy_toast_cancel"), null).show();

                    return true;
                }

            } else {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Reloading through view.loadUrl with extra headers is what attaches the Referer,
                // set to Constants.BASE_HOST, to each in-page navigation.
                extraHeaders.put("Referer", Constants.BASE_HOST);
                view.loadUrl(url, extraHeaders);

            }

            return true;
        }
    }

}
