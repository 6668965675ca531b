/*
 * Runs an SDK login screen with two modes: account and password, or phone and SMS code. Which
 * modes are shown is decided by the SDK config and by the "initData" object held in DataManager.
 * onRootViewInflated first tries autoLogin, then binds the views and calls update, which sets up
 * tabs and links and prefills fields from SpUtils storage. onClicks switches tabs, opens protocol
 * pages, or dispatches to accountLogin, phoneLogin, loginByToken or requestIdentfyingCode. Each of
 * these posts to an /api/sdk endpoint and, on success, saves the account through SYBaseInfo and
 * hands off to LoginManager.checkRealnameVerify. A popup backed by CacheUserAdapter lets the user
 * pick or delete cached accounts, sharing mCacheUserList and the isPopShow toggle with
 * ShowCacheUserPopupWindow.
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

public class LoginFragment_b extends BaseFragment {
    /**
     * Cached accounts for the popup, replaced from SYBaseInfo on every spinner click and read live
     * by CacheUserAdapter by position, so a delete in the adapter changes this same list.
     */
    private List<CacheUser> mCacheUserList = new ArrayList<>();
    /**
     * Created lazily on the first spinner click with data present, then reused; its width is fixed
     * to sy_btn_account_line's width at that moment.
     */
    private PopupWindow pop;
    private LinearLayout sy_account_login_fram;
    private Button sy_btn_account_line;
    private Button sy_btn_get_identifying_code;
    private Button sy_btn_login;
    private Button sy_btn_tab_account;
    private Button sy_btn_tab_phone;
    private CheckBox sy_cb_protocol_privacy;
    private CheckBox sy_cb_rss;
    private SYEditText sy_ed_account;
    private SYEditText sy_ed_identifying_code;
    private SYEditText sy_ed_password;
    private SYEditText sy_ed_phone;
    private LinearLayout sy_layout_list_btn;
    private LinearLayout sy_layout_rss;
    private LinearLayout sy_layout_tab_account;
    private LinearLayout sy_layout_tab_phone;
    private ImageView sy_more_account_spinner;
    private LinearLayout sy_phone_login_fram;
    private TextView sy_tv_forget_password;
    private TextView sy_tv_oneKeylogin;
    private TextView sy_tv_privacy;
    private TextView sy_tv_protocol;
    private TextView sy_tv_register;
    /**
     * Means "the next spinner click should show the popup"; ShowCacheUserPopupWindow flips it, and
     * the touch interceptor and the row and delete handlers reset it to true when the popup is
     * closed from inside.
     */
    public boolean isPopShow = false;

    @Override
    public String getRootName() {
        // Layout and view ids are passed by name as strings rather than R constants, through this
        // method, findView and getResId.
        return "R.layout.sy_fragment_login_b";
    }

    @Override
    public boolean isSupportBack() {
        return false;
    }

    @Override
    protected void onRootViewInflated(View rootView) {
        // autoLogin reads only storage and LoginManager flags and may push AutoLoginFragment; it
        // uses no view field, so it can run before the findView calls below.
        autoLogin();
        this.sy_layout_tab_phone = (LinearLayout) findView("R.id.sy_layout_tab_phone");
        this.sy_layout_tab_account = (LinearLayout) findView("R.id.sy_layout_tab_account");
        this.sy_btn_tab_phone = (Button) findView("R.id.sy_btn_tab_phone");
        this.sy_btn_tab_account = (Button) findView("R.id.sy_btn_tab_account");
        this.sy_btn_tab_phone.setOnClickListener(this.listener);
        this.sy_btn_tab_account.setOnClickListener(this.listener);
        this.sy_account_login_fram = (LinearLayout) findView("R.id.sy_account_login_fram");
        this.sy_phone_login_fram = (LinearLayout) findView("R.id.sy_phone_login_fram");
        this.sy_ed_account = (SYEditText) findView("R.id.sy_ed_account");
        this.sy_ed_password = (SYEditText) findView("R.id.sy_ed_password");
        this.sy_ed_phone = (SYEditText) findView("R.id.sy_ed_phone");
        this.sy_ed_identifying_code = (SYEditText) findView("R.id.sy_ed_identifying_code");
        // Phone input is capped at 11 characters and the code at 6; setFilters replaces any
        // filters the fields already had.
        this.sy_ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.sy_ed_identifying_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.sy_btn_account_line = (Button) findView("R.id.sy_btn_account_line");
        this.sy_more_account_spinner = (ImageView) findView("R.id.sy_more_account_spinner");
        this.sy_more_account_spinner.setOnClickListener(this.listener);
        this.sy_btn_get_identifying_code = (Button) findView("R.id.sy_btn_get_identifying_code");
        this.sy_btn_get_identifying_code.setOnClickListener(this.listener);
        this.sy_cb_protocol_privacy = (CheckBox) findView("R.id.sy_cb_protocol_privacy");
        this.sy_tv_protocol = (TextView) findView("R.id.sy_tv_protocol");
        this.sy_tv_privacy = (TextView) findView("R.id.sy_tv_privacy");
        this.sy_tv_protocol.setOnClickListener(this.listener);
        this.sy_tv_privacy.setOnClickListener(this.listener);
        this.sy_btn_login = (Button) findView("R.id.sy_btn_login");
        this.sy_btn_login.setOnClickListener(this.listener);
        this.sy_layout_list_btn = (LinearLayout) findView("R.id.sy_layout_list_btn");
        this.sy_tv_register = (TextView) findView("R.id.sy_tv_register");
        this.sy_tv_oneKeylogin = (TextView) findView("R.id.sy_tv_oneKeylogin");
        this.sy_tv_forget_password = (TextView) findView("R.id.sy_tv_forget_password");
        this.sy_tv_register.setOnClickListener(this.listener);
        this.sy_tv_oneKeylogin.setOnClickListener(this.listener);
        this.sy_tv_forget_password.setOnClickListener(this.listener);
        this.sy_layout_rss = (LinearLayout) findView("R.id.sy_layout_rss");
        this.sy_cb_rss = (CheckBox) findView("R.id.sy_cb_rss");
        // update must come after every findView above, since it touches the tabs, frames, link
        // row, RSS layout and text fields; any still unassigned would be null.
        update();
    }

    @Override
    public void onClicks(int viewId) {
        // The phone tab hides the account frame and the register/one-key/forget row, and the
        // account tab shows them; both end with updateRSS because RSS visibility depends on the
        // phone frame being visible.
        if (viewId == this.sy_btn_tab_phone.getId()) {
            SYBaseInfo.sendActionMark("sdkPhoneLogin");
            this.sy_btn_tab_phone.setSelected(true);
            this.sy_btn_tab_account.setSelected(false);
            this.sy_btn_tab_phone.setTextSize(18.0f);
            this.sy_btn_tab_account.setTextSize(14.0f);
            this.sy_account_login_fram.setVisibility(View.GONE);
            this.sy_phone_login_fram.setVisibility(View.VISIBLE);
            this.sy_layout_list_btn.setVisibility(View.GONE);
            updateRSS();
        } else if (viewId == this.sy_btn_tab_account.getId()) {
            SYBaseInfo.sendActionMark("sdkLogin");
            this.sy_btn_tab_phone.setSelected(false);
            this.sy_btn_tab_account.setSelected(true);
            this.sy_btn_tab_phone.setTextSize(14.0f);
            this.sy_btn_tab_account.setTextSize(18.0f);
            this.sy_account_login_fram.setVisibility(View.VISIBLE);
            this.sy_phone_login_fram.setVisibility(View.GONE);
            this.sy_layout_list_btn.setVisibility(View.VISIBLE);
            updateRSS();
        } else if (viewId == this.sy_more_account_spinner.getId()) {
            ShowCacheUserPopupWindow();
        } else if (viewId == this.sy_btn_get_identifying_code.getId()) {
            requestIdentfyingCode();
        } else if (viewId == this.sy_tv_protocol.getId()) {
            // Both links add the same ProtocolFragment; only the value 1 here or 2 below in
            // LoginManager.protocol_privacy tells the two cases apart, so it must be set before
            // the add.
            LoginManager.getInstance().protocol_privacy = 1;
            SYFragmentManager.getInstance(this.mActivity).add(new ProtocolFragment());
        } else if (viewId == this.sy_tv_privacy.getId()) {
            LoginManager.getInstance().protocol_privacy = 2;
            SYFragmentManager.getInstance(this.mActivity).add(new ProtocolFragment());
        } else if (viewId == this.sy_btn_login.getId()) {
            // Login follows whichever frame is visible: phone frame goes to phoneLogin, account
            // frame goes to token or password login, and if neither is visible the click does
            // nothing.
            if (this.sy_account_login_fram.getVisibility() != View.VISIBLE) {
                if (this.sy_phone_login_fram.getVisibility() == View.VISIBLE) {
                    phoneLogin();
                }
            } else if (this.sy_ed_password.getText().toString().equalsIgnoreCase("*SYsecret*")) {
                // A masked password means the stored value is a login token
                loginByToken(SpUtils.getString(this.mActivity, "sp_password", null));
            } else {
                accountLogin();
            }
        } else if (viewId == this.sy_tv_register.getId()) {
            SYBaseInfo.sendActionMark("sdkReg");
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            // Because && short-circuits, initData is only read on a detected emulator, where
            // registration is refused unless getEmulatorAllow() returns 1.
            if (SystemUtils.isEmulator(this.mActivity) && initData.getEmulatorAllow() != 1) {
                showToast("R.string.sy_toast_register_not_support");
            } else {
                SYFragmentManager.getInstance(this.mActivity).add(new RegisterFragment());
            }
        } else if (viewId == this.sy_tv_oneKeylogin.getId()) {
            SYBaseInfo.sendActionMark("sdkOnekeyLogin");
            // The flag is set before the activity finishes, then the Shanyan authority page is
            // started with that same activity reference.
            LoginManager.getInstance().isOneKeyLogin = true;
            this.mActivity.finish();
            SYShanyanManager.getInstance().startAuthorityPage(this.mActivity, false);
        } else if (viewId == this.sy_tv_forget_password.getId()) {
            SYBaseInfo.sendActionMark("sdkForgetPwd");
            LoginManager.getInstance().findPWD(this.mActivity);
        }
    }

    /**
     * Toggles the cached-account dropdown and returns early when the reloaded list is null or
     * empty. Trace: on the first click the popup is built and isPopShow becomes true, so it is
     * shown with the up arrow and the flag turns false. On the second click it is dismissed with
     * the down arrow and the flag is true again. The adapter is built once but reads
     * mCacheUserList live, so the reload above affects later row lookups.
     */
    public void ShowCacheUserPopupWindow() {
        this.mCacheUserList = SYBaseInfo.getAllCacheUserList(this.mActivity);
        Log.d("SYSDK-1.1.11", "下拉点击");
        if (this.mCacheUserList == null) {
            return;
        }
        if (this.mCacheUserList.size() <= 0) {
            return;
        }
        if (this.pop == null) {
            CacheUserAdapter adapter = new CacheUserAdapter();
            ListView listview = new ListView(this.mActivity);
            listview.setCacheColorHint(Color.TRANSPARENT);
            listview.setAdapter(adapter);
            listview.setDivider(new ColorDrawable(Color.GRAY));
            listview.setDividerHeight(1);
            // The fourth argument makes the popup focusable. The non-null background set next is
            // what lets touches outside it dismiss it.
            this.pop = new PopupWindow(listview, this.sy_btn_account_line.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // On each ACTION_DOWN the popup receives, the flag is reset to true and the arrow set
            // to down, so a later spinner click shows the list again; returning false leaves the
            // touch to normal handling.
            this.pop.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        LoginFragment_b.this.isPopShow = true;
                        if (LoginFragment_b.this.isPopShow) {
                            LoginFragment_b.this.sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
                        } else {
                            LoginFragment_b.this.sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
                        }
                    }
                    return false;
                }
            });
            // Set so that the check just below shows the newly built popup on this first click.
            this.isPopShow = true;
        }
        if (this.isPopShow) {
            this.pop.showAsDropDown(this.sy_btn_account_line, 0, 0);
            this.sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
            this.isPopShow = false;
            return;
        }
        this.pop.dismiss();
        this.sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
        this.isPopShow = true;
    }

    /**
     * Priority order: the ONLY_PHONE_LOGING config shows only the phone tab and frame. Otherwise,
     * when initData has usesms 1, both tabs stay and mainLoginType 2 preselects phone, anything
     * else preselects account. Otherwise the phone tab is hidden and account is selected. The SMS
     * account branch leaves sy_layout_list_btn as the layout set it. A null initData also hides
     * register and one-key login.
     */
    public void update() {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (SDKManager.getManager().getSDKConfig().getBoolean("ONLY_PHONE_LOGING", false)) {
            this.sy_layout_tab_phone.setVisibility(View.VISIBLE);
            this.sy_layout_tab_account.setVisibility(View.GONE);
            this.sy_account_login_fram.setVisibility(View.GONE);
            this.sy_phone_login_fram.setVisibility(View.VISIBLE);
            this.sy_layout_list_btn.setVisibility(View.GONE);
        } else if (initData != null && initData.getUsesms() == 1) {
            if (initData.getMainLoginType() == 2) {
                this.sy_btn_tab_phone.setSelected(true);
                this.sy_btn_tab_account.setSelected(false);
                this.sy_btn_tab_phone.setTextSize(18.0f);
                this.sy_btn_tab_account.setTextSize(14.0f);
                this.sy_account_login_fram.setVisibility(View.GONE);
                this.sy_phone_login_fram.setVisibility(View.VISIBLE);
                this.sy_layout_list_btn.setVisibility(View.GONE);
            } else {
                this.sy_btn_tab_phone.setSelected(false);
                this.sy_btn_tab_account.setSelected(true);
                this.sy_btn_tab_phone.setTextSize(14.0f);
                this.sy_btn_tab_account.setTextSize(18.0f);
                this.sy_account_login_fram.setVisibility(View.VISIBLE);
                this.sy_phone_login_fram.setVisibility(View.GONE);
            }
        } else {
            this.sy_layout_tab_phone.setVisibility(View.GONE);
            this.sy_layout_tab_account.setVisibility(View.VISIBLE);
            this.sy_btn_tab_account.setSelected(true);
        }
        if (initData != null && initData.getCanReg() == 1) {
            this.sy_tv_register.setVisibility(View.VISIBLE);
        } else {
            this.sy_tv_register.setVisibility(View.GONE);
        }
        if (initData != null && initData.getPhoneOneClickLogin() == 1) {
            this.sy_tv_oneKeylogin.setVisibility(View.VISIBLE);
        } else {
            this.sy_tv_oneKeylogin.setVisibility(View.GONE);
        }
        updateRSS();
        // Prefills from storage. A stored password longer than 20 characters is shown as the
        // "*SYsecret*" placeholder that onClicks detects. For example, a 32-character value is
        // masked and later sent to /login/token, while an 8-character value is shown as typed and
        // goes through accountLogin.
        if (SpUtils.getString(this.mActivity, "sp_username", null) != null) {
            this.sy_ed_account.setText(SpUtils.getString(this.mActivity, "sp_username", null));
        }
        if (SpUtils.getString(this.mActivity, "sp_password", null) != null) {
            String storedPassword = SpUtils.getString(this.mActivity, "sp_password", null);
            if (storedPassword.length() > 20) {
                this.sy_ed_password.setText("*SYsecret*");
            } else {
                this.sy_ed_password.setText(storedPassword);
            }
        }
        if (SpUtils.getString(this.mActivity, "sp_phonenumber", null) != null) {
            this.sy_ed_phone.setText(SpUtils.getString(this.mActivity, "sp_phonenumber", null));
        }
    }

    /**
     * Sends the stored value as "token" with the public params. On success the server's username
     * and new token are saved, so a later update masks it again if it is over 20 characters. On
     * failure only the server message is shown and the fields are left as they are.
     */
    private void loginByToken(String token) {
        Log.d("SYSDK-1.1.11", "autoLoginByToken");
        SortedMap params = SYBaseInfo.getPublicParams(this.mActivity);
        params.put("token", token);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/token", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData data) {
                SYBaseInfo.saveAccount(LoginFragment_b.this.mActivity, data.getUsername(), data.getToken());
                LoginManager.getInstance().checkRealnameVerify(LoginFragment_b.this.mActivity);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                LoginFragment_b.this.showToast(errorMessage);
            }
        });
    }

    /**
     * Closes the keyboard, then requires the protocol checkbox. It checks account before password
     * and reports only the first empty one. On success it saves the typed account name, not one
     * from the response, together with the returned token.
     */
    public void accountLogin() {
        SYUtils.closeSoftInput(this.mActivity);
        if (!this.sy_cb_protocol_privacy.isChecked()) {
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }
        final String accountStr = this.sy_ed_account.getText().toString();
        final String passwordStr = this.sy_ed_password.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            showToast("R.string.sy_toast_text_input_username");
        } else if (TextUtils.isEmpty(passwordStr)) {
            showToast("R.string.sy_toast_text_input_psw");
        } else {
            SortedMap params = SYBaseInfo.getPublicParams(this.mActivity);
            params.put("username", accountStr);
            params.put("password", passwordStr);
            // rss is sent only when its layout is visible ("1" checked, "2" unchecked). updateRSS
            // hides it unless the phone frame shows, so in account mode it is normally omitted.
            if (this.sy_layout_rss.getVisibility() == View.VISIBLE) {
                params.put("rss", this.sy_cb_rss.isChecked() ? "1" : "2");
            }
            UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login", params, new RequestCallBack.CallBackUserData() {
                @Override
                public void onSuccess(UserData data) {
                    SYBaseInfo.saveAccount(LoginFragment_b.this.mActivity, accountStr, data.getToken());
                    LoginManager.getInstance().checkRealnameVerify(LoginFragment_b.this.mActivity);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    LoginFragment_b.this.showToast(errorMessage);
                }
            });
        }
    }

    /**
     * Same order of checks as accountLogin, but the keyboard is not closed. On success it saves
     * the server's username and token plus the typed phone, which update prefills next time.
     */
    public void phoneLogin() {
        if (!this.sy_cb_protocol_privacy.isChecked()) {
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }
        final String phoneStr = this.sy_ed_phone.getText().toString();
        String code = this.sy_ed_identifying_code.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("R.string.sy_toast_text_input_phonenumb");
        } else if (TextUtils.isEmpty(code)) {
            showToast("R.string.sy_toast_text_input_verificationcode");
        } else {
            SortedMap params = SYBaseInfo.getPublicParams(this.mActivity);
            params.put("phone", phoneStr);
            params.put("code", code);
            if (this.sy_layout_rss.getVisibility() == View.VISIBLE) {
                params.put("rss", this.sy_cb_rss.isChecked() ? "1" : "2");
            }
            UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/phone", params, new RequestCallBack.CallBackUserData() {
                @Override
                public void onSuccess(UserData data) {
                    SYBaseInfo.saveAccount(LoginFragment_b.this.mActivity, data.getUsername(), data.getToken());
                    SYBaseInfo.savePhonenumber(LoginFragment_b.this.mActivity, phoneStr);
                    LoginManager.getInstance().checkRealnameVerify(LoginFragment_b.this.mActivity);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    LoginFragment_b.this.showToast(errorMessage);
                }
            });
        }
    }

    /**
     * Sends a login-type SMS request; unlike the login methods it does not check the protocol box.
     * The button is disabled before the post so repeated taps cannot send twice. It is re-enabled
     * on network failure, on a non-zero code and on a parse error. On code 0 it stays disabled and
     * is handed to a SendCodeTimer of 60000 ms total with 1000 ms ticks.
     */
    public void requestIdentfyingCode() {
        final String phoneStr = this.sy_ed_phone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("R.string.sy_toast_text_input_phonenumb");
            return;
        }
        SortedMap params = SYBaseInfo.getPublicParams(this.mActivity);
        params.put("phone", phoneStr);
        params.put("type", String.valueOf(Constants.SMS_TYPE_LOGIN));
        this.sy_btn_get_identifying_code.setEnabled(false);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/send/code", params, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        // getJSONObject throws JSONException when "data" is absent, so a code-0
                        // response without it goes to the catch path: a parse-failure toast and a
                        // re-enabled button, with no timer started.
                        jsonObject.getJSONObject("data");
                        new SendCodeTimer(60000L, 1000L, LoginFragment_b.this.sy_btn_get_identifying_code).start();
                        LoginFragment_b.this.sy_ed_identifying_code.requestFocus();
                        LoginFragment_b.this.showToast(SYUtils.getLanguage(LoginFragment_b.this.mActivity, "sy_toast_send_code_success"));
                    } else {
                        LoginFragment_b.this.sy_btn_get_identifying_code.setEnabled(true);
                    }
                    // Runs after either branch, so a successful send shows two toasts: the local
                    // success text, then the server message.
                    LoginFragment_b.this.showToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoginFragment_b.this.showToast(SYUtils.getLanguage(LoginFragment_b.this.mActivity, "sy_toast_parsing_failed"));
                    LoginFragment_b.this.sy_btn_get_identifying_code.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "/api/sdk/send/code onFailure code = " + code + "; errorMessage = " + errorMessage);
                LoginFragment_b.this.showToast(errorMessage);
                LoginFragment_b.this.sy_btn_get_identifying_code.setEnabled(true);
            }
        });
    }

    /**
     * Accounts from SYBaseInfo.getStorageAccount with at least two entries win. They are copied
     * into the saved account and isAutoLogin is forced true. Otherwise the SpUtils values are used
     * and isAutoLogin keeps LoginManager's current value. AutoLoginFragment is added only when the
     * flag is set, no account switch is in progress, and both values are non-null. A map of two
     * entries lacking either key still reaches saveAccount before the null check below stops here.
     */
    public void autoLogin() {
        String username;
        String password;
        HashMap<String, String> map = SYBaseInfo.getStorageAccount();
        if (map != null && map.size() >= 2) {
            username = map.get("username");
            password = map.get("password");
            SYBaseInfo.saveAccount(this.mActivity, username, password);
            LoginManager.getInstance().isAutoLogin = true;
        } else {
            username = SpUtils.getString(this.mActivity, "sp_username", null);
            password = SpUtils.getString(this.mActivity, "sp_password", null);
        }
        if (!LoginManager.getInstance().isAutoLogin || LoginManager.getInstance().isSwitchAccount || username == null || password == null) {
            return;
        }
        SYFragmentManager.getInstance(this.mActivity).add(new AutoLoginFragment());
    }

    /**
     * Rows index straight into the outer mCacheUserList, so getCount and every click reflect its
     * current contents; getView inflates a new row each time and ignores convertView.
     */
    private class CacheUserAdapter extends BaseAdapter {
        private CacheUserAdapter() {
        }

        @Override
        public int getCount() {
            return LoginFragment_b.this.mCacheUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return LoginFragment_b.this.mCacheUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LoginFragment_b.this.mInflater.inflate(getResId("R.layout.sy_cache_user_item"), null);
            TextView tvUsername = view.findViewById(getResId("R.id.sy_tv_username"));
            TextView tvLogindTime = view.findViewById(getResId("R.id.sy_tv_logind_time"));
            TextView tvRole = view.findViewById(getResId("R.id.sy_tv_role"));
            ImageView deleteImgv = view.findViewById(getResId("R.id.sy_iv_delete"));
            tvUsername.setText(LoginFragment_b.this.mCacheUserList.get(position).getUsername());
            tvLogindTime.setText(LoginFragment_b.this.mCacheUserList.get(position).getLastLoginDate());
            tvRole.setText(LoginFragment_b.this.mCacheUserList.get(position).getLastLoginRole());
            // Picking a row makes it the saved account and fills the fields. The same
            // over-20-character masking as update applies, so a token-style password later routes
            // to loginByToken. The flag is set true before dismiss so the next spinner click
            // reopens the list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = LoginFragment_b.this.mCacheUserList.get(position).getUsername();
                    String password = LoginFragment_b.this.mCacheUserList.get(position).getPassword();
                    SYBaseInfo.saveAccount(LoginFragment_b.this.mActivity, username, password);
                    LoginFragment_b.this.sy_ed_account.setText(username);
                    if (password.length() > 20) {
                        LoginFragment_b.this.sy_ed_password.setText("*SYsecret*");
                    } else {
                        LoginFragment_b.this.sy_ed_password.setText(password);
                    }
                    LoginFragment_b.this.isPopShow = true;
                    LoginFragment_b.this.pop.dismiss();
                }
            });
            deleteImgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("SYSDK-1.1.11", "sy_iv_delete");
                    // Removes by the position captured when the row was built and saves the
                    // shorter list. The popup is closed, not refreshed, and the next open reloads
                    // the list from SYBaseInfo.
                    LoginFragment_b.this.mCacheUserList.remove(position);
                    SYBaseInfo.updateUserCache(LoginFragment_b.this.mActivity, LoginFragment_b.this.mCacheUserList);
                    LoginFragment_b.this.isPopShow = true;
                    LoginFragment_b.this.pop.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * The subscribe checkbox shows only when initData exists, subscription is enabled, and the
     * phone frame is visible. Callers must therefore change frame visibility first, which is why
     * update and both tab handlers call this last. In ONLY_PHONE_LOGING mode the phone frame is
     * visible, so the checkbox depends only on the subscribe flag.
     */
    public void updateRSS() {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (initData != null && initData.getSubscribe() && this.sy_phone_login_fram.getVisibility() == View.VISIBLE) {
            this.sy_layout_rss.setVisibility(View.VISIBLE);
        } else {
            this.sy_layout_rss.setVisibility(View.GONE);
        }
    }
}
