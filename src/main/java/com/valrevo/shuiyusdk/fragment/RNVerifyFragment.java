/*
 * Runs real-name verification: the user enters a name and an ID number, which are posted with the
 * stored username to the bind/identity endpoint. When isOpenRealNameVerify is 2 the close icon is
 * hidden, so submitting is the only way out, and back is refused too. On success the returned
 * isOpenRealNameVerify is written into DataManager's user data and the host closes. Closing early
 * when getRealNameNode() is 3 first starts a web payment with PayManager's stored order and role.
 */
package com.valrevo.shuiyusdk.fragment;

import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.PayManager;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.shuiyusdk.view.SYEditText;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页面
 *
 */
public class RNVerifyFragment extends BaseFragment {

	private ImageView sy_top_iv_close;
	private SYEditText sy_ed_vefify_name;
	private SYEditText sy_ed_vefify_id;
	private Button sy_btn_submit;

	@Override
	protected void onRootViewInflated(View root) {
		sy_top_iv_close = (ImageView) findView("R.id.sy_top_iv_close");
		sy_top_iv_close.setOnClickListener(listener);
		sy_ed_vefify_name = (SYEditText) findView("R.id.sy_ed_vefify_name");
		sy_ed_vefify_id = (SYEditText) findView("R.id.sy_ed_vefify_id");
		// Caps the ID field at 18 characters.
		sy_ed_vefify_id.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		sy_btn_submit = (Button) findView("R.id.sy_btn_submit");
		sy_btn_submit.setOnClickListener(listener);
		// INVISIBLE keeps the icon's space in the layout while making it unusable.
		if(DataManager.getInstance().mUserData.getIsOpenRealNameVerify()==2){
			//隐藏关闭按钮
			sy_top_iv_close.setVisibility(View.INVISIBLE);
		}else{
			sy_top_iv_close.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String getRootName() {
		if (Constants.sdkStyle.equals("style2001")) {
			return "R.layout.sy_fragment_realname_verify_a";
		}
		if (Constants.sdkStyle.equals("style3102")) {
			return "R.layout.sy_fragment_realname_verify_b";
		}
		return "R.layout.sy_fragment_realname_verify";
	}

	@Override
	public void onClicks(int viewId) {
		if (viewId == sy_top_iv_close.getId()) {
			// Here verification interrupted a payment, so leaving resumes that payment with the
			// pending order before closing.
			if(DataManager.getInstance().mUserData.getRealNameNode()==3){
				PayManager.getInstance().payWithWeb(mActivity, PayManager.getInstance().mOrderInfo,
						PayManager.getInstance().payRoleInfo);
			}
			close();
		} else if (viewId == sy_btn_submit.getId()) {
			identification();
		}
	}

	private void identification() {
		SYUtils.closeSoftInput(mActivity);
		String realName = sy_ed_vefify_name.getText().toString();
		String idCardNo = sy_ed_vefify_id.getText().toString();
		// Only rejects fully empty fields; the ID's format is left to the server.
		if ("".equals(realName) || "".equals(idCardNo)) {
			showToast("R.string.sy_toast_real_name_error_msg");
			return;
		}
		SortedMap<String, String> params = SYBaseInfo.getPublicParams(mActivity);
		params.put("name", realName);
		params.put("idCardNo", idCardNo);
		// The username comes from saved preferences, not from DataManager, and defaults to null if
		// it was never saved.
		params.put("username", SpUtils.getString(mActivity, "sp_username", null));
		UrlHttpUtil.post(Constants.BASE_HOST+"/api/sdk/bind/identity", params, SYBaseInfo.getHeaderParams(),new RequestCallBack.CallBackJSONObject() {

			@Override
			public void onSuccess(JSONObject data) {
				
				try {
					// If the response lacks this key, the exception skips close() and the screen
					// stays open with a parse-failure toast.
					DataManager.getInstance().mUserData.setIsOpenRealNameVerify(data.getInt("isOpenRealNameVerify"));
					close();
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
				}
				
			}
			
			@Override
			public void onFailure(int code, String errorMessage) {
				Log.d("SYSDK-1.1.11", "onFailure code = "+code+"; errorMessage = "+errorMessage);
				showToast(errorMessage);
			}
		});
	}

	@Override
	public boolean isSupportBack() {
		return false;
	}
}
