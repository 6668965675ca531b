/*
 * Password reset by SMS code for an account chosen earlier, with the username and phone read from
 * fields on the LoginManager singleton, so they must be set before this screen is shown. The user
 * first requests a code, which disables the request button until the reply either starts a
 * 60-second SendCodeTimer or re-enables it. The user then submits the code with a new password,
 * and a successful reset saves the credentials and leaves the screen. The customer-service link
 * opens a web page when init data has a URL and otherwise fetches service content and pushes a
 * CustomFragment. The code and reset replies are parsed as JSON, where an integer "code" of 0
 * means success and "message" is toasted whatever the code.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.base.SendCodeTimer;
import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.SYFragmentManager;
import com.valrevo.shuiyusdk.modle.InitData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.SYEditText;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordFragment extends BaseFragment {

    private ImageView sy_top_iv_back, sy_iv_eye;
    private TextView sy_tv_custom, sy_tv_bind_tip;
    private SYEditText sy_ed_identifying_code, sy_ed_password;
    private Button sy_btn_get_identifying_code, sy_btn_sure;

    @Override
    protected String getRootName() {
        // This uses the same style selection as registration: the two named styles get variants,
        // and anything else gets the default layout.
        if (Constants.sdkStyle.equals("style2001")) {
            return "R.layout.sy_fragment_reset_password_a";
        } else if (Constants.sdkStyle.equals("style3102")) {
            return "R.layout.sy_fragment_reset_password_b";
        }
        return "R.layout.sy_fragment_reset_password";
    }

    @Override
    protected void onRootViewInflated(View rootView) {

        sy_top_iv_back = (ImageView) findView("R.id.sy_top_iv_back");
        sy_top_iv_back.setOnClickListener(listener);

        sy_tv_bind_tip = (TextView) findView("R.id.sy_tv_bind_tip");
        sy_ed_identifying_code = (SYEditText) findView("R.id.sy_ed_identifying_code");
        // This caps the code field at 6 characters, and setFilters replaces any filters the layout
        // declared for this view.
        sy_ed_identifying_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        sy_ed_password = (SYEditText) findView("R.id.sy_ed_password");

        sy_btn_get_identifying_code = (Button) findView("R.id.sy_btn_get_identifying_code");
        sy_btn_get_identifying_code.setOnClickListener(listener);

        sy_iv_eye = (ImageView) findView("R.id.sy_iv_eye");
        sy_iv_eye.setOnClickListener(listener);

        sy_btn_sure = (Button) findView("R.id.sy_btn_sure");
        sy_btn_sure.setOnClickListener(listener);

        sy_tv_custom = (TextView) findView("R.id.sy_tv_custom");
        sy_tv_custom.setOnClickListener(listener);

        // If findPhone is null, Java string concatenation shows the literal text "null" after the
        // tip.
        String bindTips = SYUtils.getLanguage("sy_login_reset_tis") + LoginManager.getInstance().findPhone;
        sy_tv_bind_tip.setText(bindTips);
    }

    @Override
    public boolean isSupportBack() {
        return true;
    }

    @Override
    public void onClicks(int id) {
        if (id == sy_top_iv_back.getId()) {
            forceBack();
        } else if (id == sy_btn_get_identifying_code.getId()) {
            requestIdentfyingCode();
        } else if (id == sy_iv_eye.getId()) {
            Log.d("SYSDK-1.1.11", "明文切换" + sy_ed_password.getInputType());
            // Only the exact hidden type 0x81 switches to visible, and any other input type resets
            // to hidden.
            if (sy_ed_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置明文显示密码的文本输入框
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_open"));
            } else {
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置包含密码的文本输入框
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_close"));
            }
        } else if (id == sy_btn_sure.getId()) {
            resetPassword();
        } else if (id == sy_tv_custom.getId()) {
            // 行为统计-客服
            SYBaseInfo.sendActionMark("sdkService");
            // The service action is marked first for both branches below, and missing init data or
            // an empty URL falls back to the server request.
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            if (initData != null && !TextUtils.isEmpty(initData.getCustomerUrl())) {
                Intent intent = new Intent(mActivity, SYWebViewActivity.class);
                // The page address reaches SYWebViewActivity under the "weburl" extra key.
                intent.putExtra("weburl", initData.getCustomerUrl());
                mActivity.startActivity(intent);
            } else {
                openCustom();
            }
        }
    }

    // 获取客服页面
    public void openCustom() {
        SortedMap<String, String> treeMap = SYBaseInfo.getPublicParams(mActivity);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/customer", treeMap, new RequestCallBack.CallBackJSONObject() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString throws JSONException when "body" is missing, which skips both the
                    // cache write and the fragment push and shows the parsing-failed toast
                    // instead.
                    String jsonString = jsonObject.getString("body");
                    // 存储jsonString
                    DataManager.getInstance().putData("/api/sdk/customer", jsonString);

                    // The body is stored under the endpoint path key before the CustomFragment is
                    // added, so it is already in DataManager when that fragment is created.
                    SYFragmentManager.getInstance(mActivity).add(new CustomFragment());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * 发送修改密码验证码
     *
     */
    public void requestIdentfyingCode() {
        SortedMap<String, String> treeMap = SYBaseInfo.getPublicParams(mActivity);
        // The request carries the username chosen earlier and is tagged with the reset-password
        // SMS type.
        treeMap.put("username", LoginManager.getInstance().findUsername);
        treeMap.put("type", String.valueOf(Constants.SMS_TYPE_RESET_PASSWORD));
        // The button is disabled before the request so repeated taps cannot send a second one
        // while one is pending. Every non-success path below turns it back on.
        sy_btn_get_identifying_code.setEnabled(false);
        // 获取短信验证码
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/send/code", treeMap, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The result is unused, but the call throws JSONException when "data" is
                        // absent. In that case even code 0 lands in the catch, which re-enables
                        // the button and starts no timer.
                        jsonObject.getJSONObject("data");
                        // The timer gets 60000 ms total with a 1000 ms step, which is 60 ticks,
                        // and it is handed the button rather than this fragment re-enabling it.
                        new SendCodeTimer(60000L, 1000L, sy_btn_get_identifying_code).start();
                        sy_ed_identifying_code.requestFocus();
                        showToast(SYUtils.getLanguage(mActivity, "sy_toast_send_code_success")); // 发送成功
                    } else {
                        sy_btn_get_identifying_code.setEnabled(true);
                    }
                    // This runs on success too, so a successful send shows the localized success
                    // toast followed by the server's message.
                    showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                    sy_btn_get_identifying_code.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("SYSDK-1.1.11", "/api/sdk/send/code onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                showToast(errorMessage);
                sy_btn_get_identifying_code.setEnabled(true);
            }
        });
    }

    /**
     * 修改密码
     */
    public void resetPassword() {
        // Only emptiness is checked here, with no 6 to 20 length rule as in registration. The
        // 6-character cap on the code comes only from the input filter.
        SYUtils.closeSoftInput(mActivity);
        final String identifyingCodeStr = sy_ed_identifying_code.getText().toString();
        final String passwordStr = sy_ed_password.getText().toString();
        if (TextUtils.isEmpty(identifyingCodeStr)) {
            showToast("R.string.sy_toast_text_input_verificationcode");
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            showToast("R.string.sy_toast_text_input_psw");
            return;
        }
        SortedMap<String, String> treeMap = SYBaseInfo.getPublicParams(mActivity);
        treeMap.put("username", LoginManager.getInstance().findUsername);
        treeMap.put("code", identifyingCodeStr);
        treeMap.put("password", passwordStr);
        // The one typed password fills both password and confirmPassword, since this screen has no
        // separate confirmation field.
        treeMap.put("confirmPassword", passwordStr);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/resetpassword", treeMap, new RequestCallBack.CallBackString() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // 存储数据
                        SYBaseInfo.saveAccount(mActivity, LoginManager.getInstance().findUsername, passwordStr);
                        forceBack();
                    }
                    // This is shown for both outcomes, so a nonzero code leaves the user on the
                    // screen with the server's message.
                    showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("SYSDK-1.1.11", "/api/sdk/resetpassword onFailure code = " + errorCode + "; errorMessage = " + errorMessage);
                showToast(errorMessage);
            }
        });
    }

}
