/*
 * Lets the user bind a phone number to the current account in two steps: request an SMS code, then
 * submit the phone number with that code. requestIdentfyingCode posts to the send-code endpoint
 * with type Constants.SMS_TYPE_BIND and keeps its button disabled until the request fails or a
 * timer takes over. onBindPhone posts the phone number, the code and the stored username, then
 * closes the host activity on success. The "next time" button closes without binding.
 */
package com.valrevo.shuiyusdk.fragment;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.base.SendCodeTimer;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.SYEditText;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {

	private Button sy_btn_next_time;
	private Button sy_btn_bind_sure;
	private Button sy_btn_get_identifying_code;
	private SYEditText sy_ed_phone;
	private SYEditText sy_ed_identifying_code;
	@Override
	protected void onRootViewInflated(View root) {
		sy_ed_phone = (SYEditText) findView("R.id.sy_ed_phone");
		sy_ed_identifying_code = (SYEditText) findView("R.id.sy_ed_identifying_code");
		// Limits the phone field to 11 characters and the code field to 6.
		sy_ed_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		sy_ed_identifying_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		sy_btn_get_identifying_code = (Button) findView("R.id.sy_btn_get_identifying_code");
		sy_btn_get_identifying_code.setOnClickListener(listener);
		sy_btn_next_time = (Button) findView("R.id.sy_btn_next_time");
		sy_btn_next_time.setOnClickListener(listener);
		sy_btn_bind_sure = (Button) findView("R.id.sy_btn_bind_sure");
		sy_btn_bind_sure.setOnClickListener(listener);
	}

	@Override
	protected String getRootName() {
		// Constants.sdkStyle picks one of three layouts; any style other than the two named here
		// gets the default layout.
		if (Constants.sdkStyle.equals("style2001")) {
			return "R.layout.sy_fragment_bind_phone_a";
		}
		if (Constants.sdkStyle.equals("style3102")) {
			return "R.layout.sy_fragment_bind_phone_b";
		}
		return "R.layout.sy_fragment_bind_phone";
	}

	@Override
	public void onClicks(int viewId) {
		if (viewId == sy_btn_get_identifying_code.getId()) {
			requestIdentfyingCode();
		} else if (viewId == sy_btn_next_time.getId()) {
			close();
		}else if(viewId==sy_btn_bind_sure.getId()) {
			onBindPhone();
		}
	}

	public void requestIdentfyingCode() {
		String phone = sy_ed_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("R.string.sy_toast_text_input_phonenumb");
			return;
		}
		SortedMap<String, String> params = SYBaseInfo.getPublicParams(mActivity);
		params.put("phone", phone);
		params.put("type", String.valueOf(Constants.SMS_TYPE_BIND));
		// Disabled before the request so repeated taps can't send duplicate codes; every failure
		// path below turns it back on.
		sy_btn_get_identifying_code.setEnabled(false);
		UrlHttpUtil.post(Constants.BASE_HOST+"/api/sdk/send/code", params, new RequestCallBack.CallBackString() {

			@Override
			public void onSuccess(String value) {
				try {
					JSONObject obj = new JSONObject(value);
					int code = obj.getInt("code");
					if (code == 0) {
						// The result is unused, but if "data" is missing this throws JSONException
						// and the catch block re-enables the button.
						obj.getJSONObject("data");
						// Starts a SendCodeTimer for 60000 ms (1 * 60 * 1000) in 1000 ms steps,
						// given the button to work on.
						new SendCodeTimer(1 * 60 * 1000, 1000,
								sy_btn_get_identifying_code).start();
						sy_ed_identifying_code.requestFocus();
						showToast(SYUtils.getLanguage(mActivity,"sy_toast_send_code_success"));
					} else {
						sy_btn_get_identifying_code.setEnabled(true);
					}
					// Runs for both success and error codes, so a successful send shows the server
					// message right after the success toast.
					showToast(obj.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(SYUtils.getLanguage(mActivity,"sy_toast_parsing_failed"));
					sy_btn_get_identifying_code.setEnabled(true);
					return;
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				Log.d("SYSDK-1.1.11", "/api/sdk/send/code onFailure code = " + code + "; errorMessage = " + msg);
				showToast(msg);
				sy_btn_get_identifying_code.setEnabled(true);
			}
		});

	}

	public void onBindPhone() {
		SYUtils.closeSoftInput(mActivity);
		String phone = sy_ed_phone.getText().toString();
		String code = sy_ed_identifying_code.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("R.string.sy_toast_text_input_phonenumb");
			return ;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("R.string.sy_toast_text_input_verificationcode");
			return ;
		}
		// Without a user record or with an empty username, nothing is sent and the user sees no
		// message.
		if(DataManager.getInstance().mUserData!=null&&!TextUtils.isEmpty(DataManager.getInstance().mUserData.getUsername())){
			SortedMap<String, String> params = SYBaseInfo.getPublicParams(mActivity);
			params.put("phone", phone);
			params.put("code", code);
			params.put("username", DataManager.getInstance().mUserData.getUsername());
			UrlHttpUtil.post(Constants.BASE_HOST+"/api/sdk/bind/phone", params, SYBaseInfo.getHeaderParams(),new RequestCallBack.CallBackJSONObject() {

				@Override
				public void onSuccess(JSONObject data) {
					
					showToast(SYUtils.getLanguage(mActivity, "sy_toast_bind_success"));
					// Finishes the whole host activity, not only this fragment.
					close();
				}

				@Override
				public void onFailure(int code, String errorMessage) {
					showToast(errorMessage);
				}
			});

		}
		
	}
}
