/*
 * Account registration screen. It picks a layout by the configured SDK style and wires its views
 * to the shared click listener. It shows the subscription row only when the cached init data
 * allows it. A tap on the register button runs local checks (agreement box, then account and
 * password lengths) before posting the credentials plus the public params to the registration
 * endpoint. On success the typed credentials are saved and control passes to LoginManager's
 * real-name check. The protocol and privacy links record which document to show on the
 * LoginManager singleton before pushing a ProtocolFragment.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.fragment.ProtocolFragment;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.SYFragmentManager;
import com.valrevo.shuiyusdk.modle.InitData;
import com.valrevo.shuiyusdk.modle.UserData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.SYEditText;

import java.util.SortedMap;

public class RegisterFragment extends BaseFragment {

    private ImageView sy_top_iv_back, sy_iv_eye;
    private SYEditText sy_ed_account, sy_ed_password;
    /**
     * The row's visibility is set once at inflation, and accountRegister reads it again to decide
     * whether to send the "rss" field.
     */
    private LinearLayout sy_layout_rss;
    private CheckBox sy_cb_protocol_privacy, sy_cb_rss;
    private TextView sy_tv_protocol, sy_tv_privacy;
    private Button sy_btn_register;

    @Override
    protected String getRootName() {
        // Styles "style2001" and "style3102" get their own layout variants, and every other style
        // value falls back to the default register layout.
        if (Constants.sdkStyle.equals("style2001")) {
            return "R.layout.sy_fragment_register_a";
        } else if (Constants.sdkStyle.equals("style3102")) {
            return "R.layout.sy_fragment_register_b";
        }
        return "R.layout.sy_fragment_register";
    }

    @Override
    protected void onRootViewInflated(View rootView) {

        sy_top_iv_back = (ImageView) findView("R.id.sy_top_iv_back");
        sy_top_iv_back.setOnClickListener(listener);

        sy_ed_account = (SYEditText) findView("R.id.sy_ed_account");
        sy_ed_password = (SYEditText) findView("R.id.sy_ed_password");

        sy_iv_eye = (ImageView) findView("R.id.sy_iv_eye");
        sy_iv_eye.setOnClickListener(listener);

        sy_cb_protocol_privacy = (CheckBox) findView("R.id.sy_cb_protocol_privacy");
        sy_tv_protocol = (TextView) findView("R.id.sy_tv_protocol");
        sy_tv_privacy = (TextView) findView("R.id.sy_tv_privacy");
        sy_tv_protocol.setOnClickListener(listener);
        sy_tv_privacy.setOnClickListener(listener);

        sy_btn_register = (Button) findView("R.id.sy_btn_register");
        sy_btn_register.setOnClickListener(listener);

        sy_layout_rss = (LinearLayout) findView("R.id.sy_layout_rss");
        sy_cb_rss = (CheckBox) findView("R.id.sy_cb_rss");

        // 初始化配置信息
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // Missing init data counts as no subscription, so the row is hidden rather than left at
        // its layout default.
        if (initData != null && initData.getSubscribe()) {
            sy_layout_rss.setVisibility(View.VISIBLE);
        } else {
            sy_layout_rss.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSupportBack() {
        return true;
    }

    @Override
    public void onClicks(int id) {
        if (id == sy_top_iv_back.getId()) {
            forceBack();
        } else if (id == sy_iv_eye.getId()) {
            Log.d("SYSDK-1.1.11", "明文切换" + sy_ed_password.getInputType());
            // Only an exact match on TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x01 | 0x80 =
            // 0x81) counts as hidden and switches to visible (0x91). Any other input type falls to
            // the else branch and becomes hidden, so the field and eye icon always move together.
            if (sy_ed_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_open"));
            } else {
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_close"));
            }
        } else if (id == sy_cb_protocol_privacy.getId()) {

        } else if (id == sy_tv_protocol.getId()) {
            // The value 1 marks the user agreement and 2 the privacy policy, and it is stored on
            // the shared LoginManager instance before the ProtocolFragment is added.
            LoginManager.getInstance().protocol_privacy = 1;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        } else if (id == sy_tv_privacy.getId()) {
            LoginManager.getInstance().protocol_privacy = 2;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        } else if (id == sy_btn_register.getId()) {
            accountRegister();
        }
    }

    public void accountRegister() {
        // The keyboard is closed before any check, so it is dismissed even when validation fails.
        SYUtils.closeSoftInput(mActivity);
        // Checks run in a fixed order and stop at the first failure. For example, with the box
        // unchecked and a 3-character account, only the agreement toast appears.
        if (!sy_cb_protocol_privacy.isChecked()) {
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }
        final String accountStr = sy_ed_account.getText().toString();
        final String passwordStr = sy_ed_password.getText().toString();
        // Both lengths allow 6 to 20 characters inclusive: "abcde" (5) is rejected, while "abcdef"
        // (6) and a 20-character value pass, and 21 characters is rejected again.
        if (accountStr.length() < 6 || accountStr.length() > 20) {
            showToast("R.string.sy_toast_account_regist_lengthshort");
            return;
        }
        if (passwordStr.length() < 6 || passwordStr.length() > 20) {
            showToast("R.string.sy_toast_register_notice_length_error");
            return;
        }
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("username", accountStr);
        params.put("password", passwordStr);
        // "1" means the subscribe box is checked and "2" means it is unchecked, and when the row
        // is hidden the field is left out entirely.
        if (sy_layout_rss.getVisibility() == View.VISIBLE) {
            params.put("rss", sy_cb_rss.isChecked() ? "1" : "2");
        }
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/reg", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData userData) {
                // The returned UserData is not read here; the typed account and password are what
                // get stored, and this happens before the real-name check starts.
                SYBaseInfo.saveAccount(mActivity, accountStr, passwordStr);
                // 检测实名
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

}
