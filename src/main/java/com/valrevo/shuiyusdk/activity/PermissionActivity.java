package com.valrevo.shuiyusdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrevo.shuiyusdk.utils.SYUtils;

/**
 * 显示用户协议/隐私政策网页（intent extra "weburl"），关闭按钮返回
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SYUtils.getResId(this, "R.layout.sy_activity_permission"));

        WebView webView = findViewById(SYUtils.getResId(this, "R.id.sy_permission_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));

        findViewById(SYUtils.getResId(this, "R.id.sy_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
