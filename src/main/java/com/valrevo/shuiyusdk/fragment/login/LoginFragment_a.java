/*
 * Drives the SDK login screen: account/password login, phone plus SMS-code login, a dropdown of
 * cached accounts, and links to register, forgotten password, protocol pages and one-key login.
 * When the root view is inflated, autoLogin runs first and may push AutoLoginFragment; then the
 * views are bound and update picks the visible login panel from the SDK config and the "initData"
 * object and prefills the fields from SpUtils. onClicks dispatches taps by view id. Each login
 * request posts to a Constants.BASE_HOST endpoint through UrlHttpUtil; on success it stores the
 * account with SYBaseInfo.saveAccount and hands off to LoginManager.checkRealnameVerify. The
 * cached-account popup and its adapter share mCacheUserList and the isPopShow flag.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.base.SendCodeTimer;
import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.fragment.ProtocolFragment;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.manager.SYFragmentManager;
import com.valrevo.shuiyusdk.modle.CacheUser;
import com.valrevo.shuiyusdk.modle.InitData;
import com.valrevo.shuiyusdk.modle.UserData;
import com.valrevo.shuiyusdk.module.Shanyan.SYShanyanManager;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.shuiyusdk.utils.SystemUtils;
import com.valrevo.shuiyusdk.view.SYEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment_a extends BaseFragment {

    /**
     * Account panel and phone panel; update and the switch links always set one of them VISIBLE
     * and the other GONE, and the login button acts on whichever one is visible.
     */
    private LinearLayout sy_account_login_fram;
    private LinearLayout sy_phone_login_fram;
    private SYEditText sy_ed_account;
    private SYEditText sy_ed_password;
    private SYEditText sy_ed_phone;
    private SYEditText sy_ed_identifying_code;
    private TextView sy_tv_forget_password;
    private Button sy_btn_get_identifying_code;
    private CheckBox sy_cb_protocol_privacy, sy_cb_rss;
    private TextView sy_tv_protocol, sy_tv_privacy;
    private Button sy_btn_login;
    private LinearLayout sy_layout_list_btn;
    private View sy_v_divider;
    private TextView sy_tv_register;
    private TextView sy_tv_oneKeylogin;
    private TextView sy_tv_account_login;
    private TextView sy_tv_phone_login;
    private LinearLayout sy_layout_rss;
    private ImageView sy_more_account_spinner;
    /**
     * Built on the first dropdown open and reused afterwards; its adapter reads the mCacheUserList
     * field, so reassigning that list before each show changes what the popup lists.
     */
    private PopupWindow pop;
    /**
     * Cached accounts shown in the dropdown, reloaded from SYBaseInfo on every open and edited in
     * place when a row is deleted.
     */
    private List<CacheUser> mCacheUserList = new ArrayList<>();

    /**
     * Sends the given token to the token-login endpoint. On success it saves the returned username
     * and token as the account, then runs the real-name check; on failure it shows the server
     * message.
     */
    private void loginByToken(String token) {
        Log.d("SYSDK-1.1.11", "autoLoginByToken");
        SortedMap params = SYBaseInfo.getPublicParams(mActivity);
        params.put("token", token);
        String url = Constants.BASE_HOST + "/api/sdk/login/token";
        UrlHttpUtil.post(url, params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData data) {
                SYBaseInfo.saveAccount(mActivity, data.getUsername(), data.getToken());
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    @Override
    public boolean isSupportBack() {
        // Always false, so this screen declines the back support that BaseFragment asks about.
        return false;
    }

    @Override
    public void onClicks(int viewId) {
        if (viewId == sy_tv_account_login.getId()) {
            SYBaseInfo.sendActionMark("sdkLogin");
            sy_account_login_fram.setVisibility(View.VISIBLE);
            sy_phone_login_fram.setVisibility(View.GONE);
            sy_tv_account_login.setVisibility(View.GONE);
            sy_tv_phone_login.setVisibility(View.VISIBLE);
            updateRSS();
        } else if (viewId == sy_tv_phone_login.getId()) {
            SYBaseInfo.sendActionMark("sdkPhoneLogin");
            sy_account_login_fram.setVisibility(View.GONE);
            sy_phone_login_fram.setVisibility(View.VISIBLE);
            sy_tv_account_login.setVisibility(View.VISIBLE);
            sy_tv_phone_login.setVisibility(View.GONE);
            updateRSS();
        } else if (viewId == sy_more_account_spinner.getId()) {// 展示更多账号的弹窗
            ShowCacheUserPopupWindow();
        } else if (viewId == sy_tv_forget_password.getId()) {// 忘记密码
            SYBaseInfo.sendActionMark("sdkForgetPwd");
            LoginManager.getInstance().findPWD(mActivity);
        } else if (viewId == sy_btn_get_identifying_code.getId()) {
            requestIdentfyingCode();
        } else if (viewId == sy_tv_protocol.getId()) {
            // Set on the LoginManager singleton before ProtocolFragment is added: 1 for the
            // protocol link, 2 for the privacy link.
            LoginManager.getInstance().protocol_privacy = 1;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        } else if (viewId == sy_tv_privacy.getId()) {
            LoginManager.getInstance().protocol_privacy = 2;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        } else if (viewId == sy_btn_login.getId()) {
            // The visible panel decides the login method; if neither panel is visible, the tap
            // does nothing.
            if (sy_account_login_fram.getVisibility() == View.VISIBLE) {
                // The field holds this marker when a stored password longer than 20 characters was
                // loaded into it (by update or by picking a cached account). In that case the
                // value stored under sp_password is sent as a token instead of the marker text
                // being posted as a password.
                if (sy_ed_password.getText().toString().equalsIgnoreCase("*SYsecret*")) {
                    String token = SpUtils.getString(mActivity, "sp_password", null);
                    loginByToken(token);
                } else {
                    accountLogin();
                }
            } else if (sy_phone_login_fram.getVisibility() == View.VISIBLE) {
                phoneLogin();
            }
        } else if (viewId == sy_tv_register.getId()) {// 注册
            SYBaseInfo.sendActionMark("sdkReg");
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            // On an emulator, registration is refused with a toast unless initData reports
            // emulatorAllow == 1; on a real device RegisterFragment is always added.
            if (SystemUtils.isEmulator(mActivity) && initData.getEmulatorAllow() != 1) {
                showToast("R.string.sy_toast_register_not_support");
            } else {
                SYFragmentManager.getInstance(mActivity).add(new RegisterFragment());
            }
        } else if (viewId == sy_tv_oneKeylogin.getId()) {// 一键登录
            SYBaseInfo.sendActionMark("sdkOnekeyLogin");
            // The flag is set on the shared LoginManager before the hosting activity finishes; the
            // authority page is then started with that same activity reference and false.
            LoginManager.getInstance().isOneKeyLogin = true;
            mActivity.finish();
            SYShanyanManager.getInstance().startAuthorityPage(mActivity,false);
        }
    }

    @Override
    protected void onRootViewInflated(View rootView) {
        // Runs before any view lookups; it only reads stored credentials and LoginManager flags,
        // and it may add AutoLoginFragment on top of this screen.
        autoLogin();

        sy_account_login_fram = (LinearLayout) findView("R.id.sy_account_login_fram");
        sy_phone_login_fram = (LinearLayout) findView("R.id.sy_phone_login_fram");
        sy_ed_account = (SYEditText) findView("R.id.sy_ed_account");
        sy_ed_password = (SYEditText) findView("R.id.sy_ed_password");
        sy_ed_phone = (SYEditText) findView("R.id.sy_ed_phone");
        sy_ed_identifying_code = (SYEditText) findView("R.id.sy_ed_identifying_code");
        // Phone input is capped at 11 characters and the SMS code at 6; longer input is cut off by
        // the length filters.
        sy_ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});// 限制长度
        sy_ed_identifying_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});// 限制长度
        sy_more_account_spinner = (ImageView) findView("R.id.sy_more_account_spinner");
        sy_more_account_spinner.setOnClickListener(listener);
        sy_tv_forget_password = (TextView) findView("R.id.sy_tv_forget_password");
        sy_tv_forget_password.setOnClickListener(listener);
        sy_btn_get_identifying_code = (Button) findView("R.id.sy_btn_get_identifying_code");
        sy_btn_get_identifying_code.setOnClickListener(listener);
        sy_cb_protocol_privacy = (CheckBox) findView("R.id.sy_cb_protocol_privacy");
        sy_tv_protocol = (TextView) findView("R.id.sy_tv_protocol");
        sy_tv_privacy = (TextView) findView("R.id.sy_tv_privacy");
        sy_tv_protocol.setOnClickListener(listener);
        sy_tv_privacy.setOnClickListener(listener);
        sy_btn_login = (Button) findView("R.id.sy_btn_login");
        sy_btn_login.setOnClickListener(listener);
        sy_layout_list_btn = (LinearLayout) findView("R.id.sy_layout_list_btn");
        sy_v_divider = findView("R.id.sy_v_divider");
        // The divider is hidden unconditionally when the view is set up.
        sy_v_divider.setVisibility(View.GONE);
        sy_tv_register = (TextView) findView("R.id.sy_tv_register");
        sy_tv_oneKeylogin = (TextView) findView("R.id.sy_tv_oneKeylogin");
        sy_tv_account_login = (TextView) findView("R.id.sy_tv_account_login");
        sy_tv_phone_login = (TextView) findView("R.id.sy_tv_phone_login");
        sy_tv_register.setOnClickListener(listener);
        sy_tv_oneKeylogin.setOnClickListener(listener);
        sy_tv_account_login.setOnClickListener(listener);
        sy_tv_phone_login.setOnClickListener(listener);
        sy_layout_rss = (LinearLayout) findView("R.id.sy_layout_rss");
        sy_cb_rss = (CheckBox) findView("R.id.sy_cb_rss");
        // Must come after every findView above, because update sets the visibility and text of
        // these views.
        update();
    }

    /**
     * 缓存账号下拉列表的适配器
     */
    private class CacheUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCacheUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCacheUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call; the final position is captured by both
            // listeners below to index mCacheUserList.
            View view = mInflater.inflate(getResId("R.layout.sy_cache_user_item"), null);

            TextView tv_username = view.findViewById(getResId("R.id.sy_tv_username"));
            TextView tv_last_login_date = view.findViewById(getResId("R.id.sy_tv_logind_time"));
            TextView tv_last_login_role = view.findViewById(getResId("R.id.sy_tv_role"));
            ImageView iv_delete = view.findViewById(getResId("R.id.sy_iv_delete"));

            tv_username.setText(mCacheUserList.get(position).getUsername());
            tv_last_login_date.setText(mCacheUserList.get(position).getLastLoginDate());
            tv_last_login_role.setText(mCacheUserList.get(position).getLastLoginRole());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row makes that account the current one and fills the fields. A
                    // password longer than 20 characters is shown as the marker that the login
                    // button recognises. isPopShow is reset to true so the next spinner tap opens
                    // the popup again.
                    String username = mCacheUserList.get(position).getUsername();
                    String password = mCacheUserList.get(position).getPassword();
                    SYBaseInfo.saveAccount(mActivity, username, password);
                    sy_ed_account.setText(username);
                    sy_ed_password.setText(password.length() > 20 ? "*SYsecret*" : password);
                    isPopShow = true;
                    pop.dismiss();
                }
            });

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("SYSDK-1.1.11", "sy_iv_delete");
                    // Removes the row from the in-memory list and saves the remaining list. For
                    // example, deleting position 1 of three cached users saves two, and the next
                    // open reloads those two from storage.
                    mCacheUserList.remove(position);
                    SYBaseInfo.updateUserCache(mActivity, mCacheUserList);
                    isPopShow = true;
                    pop.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * True means the next spinner tap should show the popup; false means it is showing and the
     * next tap dismisses it. A row tap, a delete, and any touch-down seen by the interceptor all
     * set it back to true.
     */
    public boolean isPopShow = false;

    public void ShowCacheUserPopupWindow() {
        // The list is reloaded from storage on each tap; a null or empty list returns early, so no
        // popup is shown and isPopShow is left unchanged.
        mCacheUserList = SYBaseInfo.getAllCacheUserList(mActivity);
        Log.d("SYSDK-1.1.11", "下拉点击");
        if (mCacheUserList == null) {
            return;
        }

        if (mCacheUserList.size() <= 0) {
            return;
        }

        // On first use this builds a ListView inside a focusable PopupWindow that is as wide as
        // the account field and as tall as its content.
        if (pop == null) {
            CacheUserAdapter adapter = new CacheUserAdapter();

            ListView listView = new ListView(mActivity);
            // 把listView的缓冲区颜色设置为透明
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(adapter);

            listView.setDivider(new ColorDrawable(Color.GRAY));
            listView.setDividerHeight(1);
            pop = new PopupWindow(listView, sy_ed_account.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// TRANSPARENT代表透明色

            // On ACTION_DOWN this marks the popup as closable-by-reopen and switches the arrow to
            // its down image. Returning false lets the touch continue to normal popup handling.
            pop.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isPopShow = true;
                        if (isPopShow) {
                            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
                        } else {
                            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
                        }
                    }
                    return false;
                }
            });
            // Starts as true so the very first tap, which also creates the popup, shows it.
            isPopShow = true;
        }
        // Toggle trace: the first tap shows the popup under the account field, sets the up arrow,
        // and sets the flag to false. A second tap with no touch-down in between dismisses it,
        // sets the down arrow, and sets the flag back to true.
        if (isPopShow) {
            pop.showAsDropDown(sy_ed_account, 0, 0);
            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
            isPopShow = false;
        } else {
            pop.dismiss();
            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
            isPopShow = true;
        }
    }

    /**
     * Prefers the account from getStorageAccount when that map has at least two entries; it saves
     * that account and forces isAutoLogin. Otherwise it falls back to sp_username and sp_password,
     * and auto-login then depends on isAutoLogin having been set elsewhere. AutoLoginFragment is
     * added only when auto-login is on, no account switch is in progress, and both values are
     * non-null.
     */
    public void autoLogin() {
        /**
         * string获取username，password
         */
        String username = null;
        String password = null;
        HashMap<String, String> paramsMap = SYBaseInfo.getStorageAccount();
        if (paramsMap != null && paramsMap.size() >= 2) {
            username = paramsMap.get("username");
            password = paramsMap.get("password");
            SYBaseInfo.saveAccount(mActivity, username, password);
            LoginManager.getInstance().isAutoLogin = true;
        } else {
            username = SpUtils.getString(mActivity, "sp_username", null);
            password = SpUtils.getString(mActivity, "sp_password", null);
        }
        if (LoginManager.getInstance().isAutoLogin && LoginManager.getInstance().isSwitchAccount == false && username != null && password != null) {
            SYFragmentManager.getInstance(mActivity).add(new AutoLoginFragment());
        }
    }

    public void accountLogin() {
        // Closes the keyboard, then checks the protocol checkbox, the account and the password in
        // that order; the first check that fails shows its toast and stops the login.
        SYUtils.closeSoftInput(mActivity);
        if (!sy_cb_protocol_privacy.isChecked()) {
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }
        final String accountStr = sy_ed_account.getText().toString();
        final String passwordStr = sy_ed_password.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            showToast("R.string.sy_toast_text_input_username");
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            showToast("R.string.sy_toast_text_input_psw");
            return;
        }

        String url = Constants.BASE_HOST + "/api/sdk/login";
        SortedMap params = SYBaseInfo.getPublicParams(mActivity);
        params.put("username", accountStr);
        params.put("password", passwordStr);
        // rss is "1" when the box is checked and "2" when it is not, and it is sent only while the
        // subscription row is visible. updateRSS hides that row whenever the phone panel is not
        // visible, so it is normally absent from account logins.
        if (sy_layout_rss.getVisibility() == View.VISIBLE) {
            params.put("rss", sy_cb_rss.isChecked() ? "1" : "2");
        }
        UrlHttpUtil.post(url, params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData data) {
                // Saves the account and password the user typed, not values from the response.
                SYBaseInfo.saveAccount(mActivity, accountStr, passwordStr);
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    public void phoneLogin() {
        // Checks the protocol checkbox, then the phone number, then the code; the first check that
        // fails shows its toast and returns before any request is made.
        if (!sy_cb_protocol_privacy.isChecked()) {
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }
        final String phoneStr = sy_ed_phone.getText().toString();
        final String code = sy_ed_identifying_code.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("R.string.sy_toast_text_input_phonenumb");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("R.string.sy_toast_text_input_verificationcode");
            return;
        }

        String url = Constants.BASE_HOST + "/api/sdk/login/phone";
        SortedMap params = SYBaseInfo.getPublicParams(mActivity);
        params.put("phone", phoneStr);
        params.put("code", code);
        if (sy_layout_rss.getVisibility() == View.VISIBLE) {
            params.put("rss", sy_cb_rss.isChecked() ? "1" : "2");
        }
        UrlHttpUtil.post(url, params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData data) {
                // Saves the username and token from the response as the account, and also stores
                // the phone number that was entered.
                SYBaseInfo.saveAccount(mActivity, data.getUsername(), data.getToken());
                SYBaseInfo.savePhonenumber(mActivity, phoneStr);
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Requires a non-empty phone number. The button is disabled before the request is posted, so
     * repeated taps cannot send again while one is in flight.
     */
    public void requestIdentfyingCode() {
        String phone = sy_ed_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("R.string.sy_toast_text_input_phonenumb");
            return;
        }
        String url = Constants.BASE_HOST + "/api/sdk/send/code";
        SortedMap params = SYBaseInfo.getPublicParams(mActivity);
        params.put("phone", phone);
        params.put("type", String.valueOf(Constants.SMS_TYPE_LOGIN));

        // The button is re-enabled on a non-zero result code, on a parse error and on a network
        // failure; on success it is handed to SendCodeTimer instead.
        sy_btn_get_identifying_code.setEnabled(false);
        UrlHttpUtil.post(url, params, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // A code of 0 means the SMS was sent; SendCodeTimer gets 60000 ms with 1000 ms
                    // ticks, which is 60 one-second ticks on the button.
                    if (code == 0) {
                        // "验证码发送成功"
                        jsonObject.getJSONObject("data");
                        new SendCodeTimer(60000L, 1000L, sy_btn_get_identifying_code).start();
                        sy_ed_identifying_code.requestFocus();
                        showToast(SYUtils.getLanguage(mActivity, "sy_toast_send_code_success"));
                    } else {
                        sy_btn_get_identifying_code.setEnabled(true);
                    }
                    // Runs after either branch, so on success the server message follows the
                    // localized success toast.
                    showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                    sy_btn_get_identifying_code.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "/api/sdk/send/code onFailure code = " + code + "; errorMessage = " + errorMessage);
                showToast(errorMessage);
                sy_btn_get_identifying_code.setEnabled(true);
            }
        });

    }

    /**
     * Panel priority: the ONLY_PHONE_LOGING config flag comes first, with phone only and the
     * button row hidden. Next, usesms == 1 lets the user switch, and mainLoginType 2 picks phone
     * as the default. Otherwise the screen is account only with no switch link. Register and
     * one-key links appear only when their initData flag equals 1, and both stay hidden if
     * initData is null.
     */
    public void update() {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");

        if (SDKManager.getManager().getSDKConfig().getBoolean("ONLY_PHONE_LOGING", false)) {
            sy_account_login_fram.setVisibility(View.GONE);
            sy_phone_login_fram.setVisibility(View.VISIBLE);
            sy_layout_list_btn.setVisibility(View.GONE);
        } else if (initData != null && initData.getUsesms() == 1) {
            if (initData.getMainLoginType() == 2) { //如果主登录为手机登录，默认展示手机登录，允许切换为账号登录
                sy_account_login_fram.setVisibility(View.GONE);
                sy_phone_login_fram.setVisibility(View.VISIBLE);
                sy_tv_account_login.setVisibility(View.VISIBLE);
                sy_tv_phone_login.setVisibility(View.GONE);
            } else {// 如果主登录为用户登录，默认展示账号登录，允许切换为手机登录
                sy_account_login_fram.setVisibility(View.VISIBLE);
                sy_phone_login_fram.setVisibility(View.GONE);
                sy_tv_account_login.setVisibility(View.GONE);
                sy_tv_phone_login.setVisibility(View.VISIBLE);
            }
        } else {
            // 如果不支持短登录就是用账号登录，且不允许切换
            sy_account_login_fram.setVisibility(View.VISIBLE);
            sy_phone_login_fram.setVisibility(View.GONE);
            sy_tv_account_login.setVisibility(View.GONE);
            sy_tv_phone_login.setVisibility(View.GONE);
        }

        if (initData == null) {
            sy_tv_register.setVisibility(View.GONE);
        } else if (initData.getCanReg() == 1) {
            sy_tv_register.setVisibility(View.VISIBLE);
        } else {
            sy_tv_register.setVisibility(View.GONE);
        }
        if (initData == null) {
            sy_tv_oneKeylogin.setVisibility(View.GONE);
        } else if (initData.getPhoneOneClickLogin() == 1) {
            sy_tv_oneKeylogin.setVisibility(View.VISIBLE);
        } else {
            sy_tv_oneKeylogin.setVisibility(View.GONE);
        }
        // Called after the panel visibility is final, because updateRSS reads the phone panel's
        // visibility.
        updateRSS();
        String username = SpUtils.getString(mActivity, "sp_username", null);
        if (username != null) {
            sy_ed_account.setText(SpUtils.getString(mActivity, "sp_username", null));
        }
        String password = SpUtils.getString(mActivity, "sp_password", null);
        if (password != null) {
            // Stored values longer than 20 characters are masked with the marker; for example, a
            // 32-character stored value shows the marker, while "abc123" is shown as-is.
            sy_ed_password.setText(password.length() > 20 ? "*SYsecret*" : password);
        }
        String phone_number = SpUtils.getString(mActivity, "sp_phonenumber", null);
        // Each field is prefilled only when its SpUtils key returns a non-null value; otherwise
        // the field keeps whatever text it already has.
        if (phone_number != null) {
            sy_ed_phone.setText(SpUtils.getString(mActivity, "sp_phonenumber", null));
        }
    }

    /**
     * Shows the subscription row only when initData exists, its subscribe flag is true, and the
     * phone panel is visible; any one of these failing hides it.
     */
    public void updateRSS() {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (initData == null || !initData.getSubscribe() || sy_phone_login_fram.getVisibility() != View.VISIBLE) {
            sy_layout_rss.setVisibility(View.GONE);
        } else {
            sy_layout_rss.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getRootName() {
        // Names the layout as a string, in the same "R.layout..." form the other lookups in this
        // class use.
        return "R.layout.sy_fragment_login_a";
    }
}
