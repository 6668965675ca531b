/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by LoginManager's
 * protocol_privacy flag. onRootViewInflated configures the WebView, with JavaScript, file access
 * and DOM storage enabled and zoom disabled, and then loads the page right away. The back icon
 * calls forceBack, so it returns even if back had been blocked.
 */
package com.valrevo.shuiyusdk.fragment;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.modle.InitData;

/**
 * 用户协议、隐私策略页面
 *
 */
public class ProtocolFragment extends BaseFragment {

	private ImageView sy_top_iv_back;
	private TextView sy_top_tv_title;
	private WebView sy_wv_protocol_web;

	@Override
	protected void onRootViewInflated(View root) {
		sy_top_iv_back = (ImageView) findView("R.id.sy_top_iv_back");
		sy_top_iv_back.setOnClickListener(listener);
		sy_top_tv_title = (TextView) findView("R.id.sy_top_tv_title");
		sy_wv_protocol_web = (WebView) findView("R.id.sy_wv_protocol_web");
		
		sy_wv_protocol_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		sy_wv_protocol_web.getSettings().setJavaScriptEnabled(true);
		sy_wv_protocol_web.getSettings().setAllowFileAccess(true);
		sy_wv_protocol_web.getSettings().setDomStorageEnabled(true);
		sy_wv_protocol_web.getSettings().setSupportZoom(false);
		sy_wv_protocol_web.getSettings().setBuiltInZoomControls(false);
		sy_wv_protocol_web.setWebViewClient(new MyWebViewClient());
		sy_wv_protocol_web.setWebChromeClient(new WebChromeClient() {
		});
		loadUrl();
	}

	private void loadUrl() {
		// Casts the stored "initData" entry; a missing entry leaves this null, and reading a URL
		// from it then throws.
		InitData initData = (InitData) DataManager.getInstance().getData("initData"); 
		String url="";
		// A value of 1 picks the user agreement and 2 the privacy policy; any other value keeps
		// the default title and loads the empty URL "".
		if (LoginManager.getInstance().protocol_privacy==1) {
			// setText(int) treats the resolved id as a string resource, so the title follows the
			// app's locale.
			sy_top_tv_title.setText(getResId("R.string.sy_protocol_title"));
			url = initData.getuserAgreement();//用户协议
		} else if(LoginManager.getInstance().protocol_privacy==2) {
			sy_top_tv_title.setText(getResId("R.string.sy_privacy_title"));
			url = initData.getPersonalAgreement();//隐私策略
		}
		sy_wv_protocol_web.loadUrl(url);
	}

	@Override
	protected String getRootName() {
		if (Constants.sdkStyle.equals("style2001")) {
			return "R.layout.sy_fragment_protocol_a";
		}
		if (Constants.sdkStyle.equals("style3102")) {
			return "R.layout.sy_fragment_protocol_b";
		}
		return "R.layout.sy_fragment_protocol";
	}

	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts any page with a certificate error rather than loading it.
			handler.cancel();
		}

	}

	@Override
	public void onClicks(int viewId) {
		if (viewId == sy_top_iv_back.getId()) {
			forceBack();
		}
	}

	@Override
	public boolean isSupportBack() {
		return true;
	}
}
