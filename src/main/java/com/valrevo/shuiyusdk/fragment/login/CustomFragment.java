/*
 * Shows customer-service HTML held by DataManager in a WebView, inside a layout chosen by the SDK
 * style. The WebView is configured once the view is inflated and the page is then loaded; when no
 * HTML is stored, or the back icon is tapped, the fragment leaves through forceBack.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.manager.DataManager;

public class CustomFragment extends BaseFragment {
    private ImageView sy_top_iv_back;
    private WebView sy_wv_custom_web;

    @Override
    protected String getRootName() {
        // Only style2001 and style3102 have their own layouts; any other style value falls back to
        // the default layout.
        if (Constants.sdkStyle.equals("style2001")) {
            return "R.layout.sy_fragment_custom_a";
        } else if (Constants.sdkStyle.equals("style3102")) {
            return "R.layout.sy_fragment_custom_b";
        }
        return "R.layout.sy_fragment_custom";
    }

    @Override
    protected void onRootViewInflated(View view) {
        sy_top_iv_back = (ImageView) findView("R.id.sy_top_iv_back");
        sy_top_iv_back.setOnClickListener(listener);
        sy_wv_custom_web = (WebView) findView("R.id.sy_wv_custom_web");

        // JavaScript, file access and DOM storage are turned on, while zoom is turned off for both
        // gestures and built-in controls.
        sy_wv_custom_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        sy_wv_custom_web.getSettings().setJavaScriptEnabled(true);

        sy_wv_custom_web.getSettings().setAllowFileAccess(true);
        sy_wv_custom_web.getSettings().setDomStorageEnabled(true);

        sy_wv_custom_web.getSettings().setSupportZoom(false);
        sy_wv_custom_web.getSettings().setBuiltInZoomControls(false);

        loadUrl();
    }

    private void loadUrl() {
        // The HTML is looked up under the API path as its key; a null or empty result calls
        // forceBack instead of showing a blank page.
        String html = (String) DataManager.getInstance().getData("/api/sdk/customer");
        if (!TextUtils.isEmpty(html)) {
            // The empty base URL and history URL mean the page is loaded from the string alone, as
            // UTF-8 HTML.
            sy_wv_custom_web.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        } else {
            forceBack();
        }
    }

    @Override
    public boolean isSupportBack() {
        return true;
    }


    @Override
    public void onClicks(int viewId) {
        if (viewId == sy_top_iv_back.getId()) {
            forceBack();
        }
    }

}
