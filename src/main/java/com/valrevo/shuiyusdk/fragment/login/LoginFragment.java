/*
 * Drives the SDK login screen. It offers an account and password form and a phone and SMS code
 * form, switched by two tabs, plus links to register, one-key login, password recovery and the
 * agreement pages. When the view is built it may first push an auto-login screen from stored
 * credentials. It then binds the views and lets update() pick the visible tab and prefill fields
 * from shared preferences. Each login path posts the form with the public parameters, stores the
 * returned account on success and hands over to LoginManager's real-name check. A drop-down popup
 * lists cached users, which can be picked to fill the form or deleted.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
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

public class LoginFragment extends BaseFragment {

    private LinearLayout sy_layout_tab_phone,sy_layout_tab_account;
    private Button sy_btn_tab_phone,sy_btn_tab_account,sy_btn_account_line,sy_line_tab_phone,sy_line_tab_account;
    private LinearLayout sy_account_login_fram,sy_phone_login_fram;
    private SYEditText sy_ed_account,sy_ed_password,sy_ed_phone,sy_ed_identifying_code;
    private ImageView sy_more_account_spinner,sy_iv_eye;
    private Button sy_btn_get_identifying_code;
    private CheckBox sy_cb_protocol_privacy;
    private TextView sy_tv_protocol,sy_tv_privacy;
    private Button sy_btn_login;
    private LinearLayout sy_layout_list_btn;
    private TextView sy_tv_register,sy_tv_oneKeylogin,sy_tv_forget_password;

    /**
     * Cached users shown in the drop-down. ShowCacheUserPopupWindow replaces it on every call, and
     * CacheUserAdapter reads this field rather than holding its own copy, so the adapter always
     * sees the latest list.
     */
    private List<CacheUser> mCacheUserList = new ArrayList<>();

    /**
     * Toggle for the drop-down: true means the next spinner tap should show the popup, false means
     * it should dismiss it. It is flipped after each show or dismiss and reset to true by a row
     * tap, a delete or a touch inside the popup.
     */
    public boolean isPopShow = false;

    /**
     * Built once, on the first tap that finds cached users, and reused afterwards, so its width is
     * the width of the account underline at that moment.
     */
    private PopupWindow pop;

    /**
     * Subscription option row. It is visible only while the phone form is shown and the init data
     * enables subscribe, and the login requests add an "rss" parameter only while it is visible.
     */
    private LinearLayout sy_layout_rss;
    private CheckBox sy_cb_rss;

    /**
     * The layout and every view are referenced by name strings such as "R.id.x", which the base
     * class resolves at run time through findView and getResId.
     */
    @Override
    public String getRootName() {
        return "R.layout.sy_fragment_login";
    }

    /**
     * Returns false, so back navigation is not supported from this screen.
     */
    @Override
    public boolean isSupportBack() {
        return false;
    }


    @Override
    protected void onRootViewInflated(View rootView) {

        // Runs before any view is looked up; autoLogin touches only stored data and fragment
        // navigation, so it is safe this early.
        autoLogin();

        sy_layout_tab_phone = (LinearLayout) findView("R.id.sy_layout_tab_phone");
        sy_layout_tab_account = (LinearLayout) findView("R.id.sy_layout_tab_account");

        sy_btn_tab_phone = (Button)findView("R.id.sy_btn_tab_phone");
        sy_btn_tab_account = (Button)findView("R.id.sy_btn_tab_account");
        sy_btn_tab_phone.setOnClickListener(this.listener);
        sy_btn_tab_account.setOnClickListener(this.listener);
        sy_line_tab_phone = (Button)findView("R.id.sy_line_tab_phone");
        sy_line_tab_account = (Button)findView("R.id.sy_line_tab_account");

        sy_account_login_fram = (LinearLayout)findView("R.id.sy_account_login_fram");
        sy_phone_login_fram = (LinearLayout)findView("R.id.sy_phone_login_fram");
        sy_ed_account = (SYEditText)findView("R.id.sy_ed_account");
        sy_ed_password= (SYEditText)findView("R.id.sy_ed_password");
        sy_ed_phone = (SYEditText)findView("R.id.sy_ed_phone");
        sy_ed_identifying_code = (SYEditText)findView("R.id.sy_ed_identifying_code");
        // Caps input lengths: 11 characters for the phone number and 6 for the SMS code.
        sy_ed_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        sy_ed_identifying_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        sy_btn_account_line= (Button)findView("R.id.sy_btn_account_line");
        sy_iv_eye= (ImageView)findView("R.id.sy_iv_eye");
        sy_more_account_spinner= (ImageView)findView("R.id.sy_more_account_spinner");
        sy_more_account_spinner.setOnClickListener(this.listener);
        sy_iv_eye.setOnClickListener(this.listener);
        sy_btn_get_identifying_code = (Button)findView("R.id.sy_btn_get_identifying_code");
        sy_btn_get_identifying_code.setOnClickListener(this.listener);
        sy_cb_protocol_privacy = (CheckBox)findView("R.id.sy_cb_protocol_privacy");
        sy_tv_protocol = (TextView)findView("R.id.sy_tv_protocol");
        sy_tv_privacy = (TextView)findView("R.id.sy_tv_privacy");
        sy_tv_protocol.setOnClickListener(this.listener);
        sy_tv_privacy.setOnClickListener(this.listener);
        sy_btn_login = (Button)findView("R.id.sy_btn_login");
        sy_btn_login.setOnClickListener(this.listener);
        sy_layout_list_btn = (LinearLayout) findView("R.id.sy_layout_list_btn");

        sy_tv_register = (TextView)findView("R.id.sy_tv_register");
        sy_tv_oneKeylogin = (TextView)findView("R.id.sy_tv_oneKeylogin");
        sy_tv_forget_password = (TextView)findView("R.id.sy_tv_forget_password");
        sy_tv_register.setOnClickListener(this.listener);
        sy_tv_oneKeylogin.setOnClickListener(this.listener);
        sy_tv_forget_password.setOnClickListener(this.listener);

        sy_layout_rss = (LinearLayout) findView("R.id.sy_layout_rss");
        sy_cb_rss = (CheckBox) findView("R.id.sy_cb_rss");

        // Must come last, because update() sets the visibility and text of the views bound above.
        update();
    }

    @Override
    public void onClicks(int viewId) {
        // Dispatches on the clicked view's id. The checks run in order and stop at the first
        // match, so each id triggers one branch.
        if(viewId == sy_btn_tab_phone.getId()){
            SYBaseInfo.sendActionMark("sdkPhoneLogin");
            sy_btn_tab_phone.setSelected(true);
            sy_btn_tab_account.setSelected(false);
            sy_line_tab_phone.setSelected(true);
            sy_line_tab_account.setSelected(false);
            sy_account_login_fram.setVisibility(View.GONE);
            sy_phone_login_fram.setVisibility(View.VISIBLE);
            // Called after the frames swap, because updateRSS decides from the phone frame's
            // visibility.
            updateRSS();
        }else if(viewId == sy_btn_tab_account.getId()){
            SYBaseInfo.sendActionMark("sdkLogin");
            sy_btn_tab_phone.setSelected(false);
            sy_btn_tab_account.setSelected(true);
            sy_line_tab_phone.setSelected(false);
            sy_line_tab_account.setSelected(true);
            sy_account_login_fram.setVisibility(View.VISIBLE);
            sy_phone_login_fram.setVisibility(View.GONE);
            updateRSS();
        }else if(viewId == sy_more_account_spinner.getId()){
            ShowCacheUserPopupWindow();
        }else if(viewId == sy_iv_eye.getId()){
            Log.d("SYSDK-1.1.11","明文切换"+sy_ed_password.getInputType());
            // Only the exact value TEXT plus PASSWORD counts as hidden. Any other input type,
            // including the visible-password one, switches back to hidden with the closed-eye
            // icon.
            if(sy_ed_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_open"));
            }else {
                sy_ed_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                sy_iv_eye.setImageResource(getResId("R.drawable.sy_eye_close"));
            }
        }else if(viewId == sy_btn_get_identifying_code.getId()){
            requestIdentfyingCode();
        }else if(viewId == sy_tv_protocol.getId()){
            // Records 1 for the user agreement, or 2 below for the privacy policy, in the shared
            // LoginManager before opening the same ProtocolFragment.
            LoginManager.getInstance().protocol_privacy = 1;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        }else if(viewId == sy_tv_privacy.getId()){
            LoginManager.getInstance().protocol_privacy = 2;
            SYFragmentManager.getInstance(mActivity).add(new ProtocolFragment());
        }else if(viewId == sy_btn_login.getId()){
            // The form is chosen by which frame is visible. If neither frame is visible, the login
            // tap does nothing.
            if(sy_account_login_fram.getVisibility() == View.VISIBLE) {
                // The password field shows "*SYsecret*" in place of a stored value longer than 20
                // characters. Matching that text, ignoring case, sends the stored sp_password
                // value as a token instead of a password. For example, a 32-character stored value
                // is shown as the placeholder and goes through loginByToken, while a stored
                // "abc123" is shown as is and goes through accountLogin.
                if (sy_ed_password.getText().toString().equalsIgnoreCase("*SYsecret*")) {
                    loginByToken(SpUtils.getString(mActivity, "sp_password", null));
                } else {
                    accountLogin();
                }
            }else if(sy_phone_login_fram.getVisibility() == View.VISIBLE){
                phoneLogin();
            }
        }else if(viewId == sy_tv_register.getId()){
            SYBaseInfo.sendActionMark("sdkReg");

            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            // Registration on an emulator is refused unless the init data's emulator flag equals
            // 1. On a real device the register screen always opens.
            if(SystemUtils.isEmulator(mActivity) && initData.getEmulatorAllow() != 1){
                showToast("R.string.sy_toast_register_not_support");
            }else {
                SYFragmentManager.getInstance(mActivity).add(new RegisterFragment());
            }
        }else if(viewId == sy_tv_oneKeylogin.getId()){
            SYBaseInfo.sendActionMark("sdkOnekeyLogin");

            // Sets the one-key flag and finishes this activity before starting the authority page,
            // which is shown on the SDK main activity rather than on this one.
            LoginManager.getInstance().isOneKeyLogin = true;
            mActivity.finish();
            SYShanyanManager.getInstance().startAuthorityPage(SDKManager.getManager().mainActivity,false);

        }else if(viewId == sy_tv_forget_password.getId()){
            SYBaseInfo.sendActionMark("sdkForgetPwd");

            LoginManager.getInstance().findPWD(mActivity);
        }
    }

    /**
     * Sets tab layout, link visibility and prefilled fields from the SDK config, the init data and
     * shared preferences. Phone-only mode in the config wins over the init data.
     */
    public void update(){
        InitData initData = (InitData) DataManager.getInstance().getData("initData");


        // Phone-only mode hides the account tab and the row of extra links. It also makes the
        // phone tab's underline invisible while still selecting it, and forces the phone form.
        if(SDKManager.getManager().getSDKConfig().getBoolean("ONLY_PHONE_LOGING",false)){
            sy_layout_tab_phone.setVisibility(View.VISIBLE);
            sy_layout_tab_account.setVisibility(View.GONE);

            sy_line_tab_phone.setVisibility(View.INVISIBLE);
            sy_line_tab_phone.setSelected(true);
            sy_account_login_fram.setVisibility(View.GONE);
            sy_phone_login_fram.setVisibility(View.VISIBLE);
            sy_layout_list_btn.setVisibility(View.GONE);

        }else if(initData != null && initData.getUsesms() == 1){//开启了短信功能
            if(initData.getMainLoginType() == 2){
                sy_btn_tab_phone.setSelected(true);
                sy_btn_tab_account.setSelected(false);
                sy_line_tab_phone.setSelected(true);
                sy_line_tab_account.setSelected(false);
                sy_account_login_fram.setVisibility(View.GONE);
                sy_phone_login_fram.setVisibility(View.VISIBLE);
            }else {
                sy_btn_tab_phone.setSelected(false);
                sy_btn_tab_account.setSelected(true);
                sy_line_tab_phone.setSelected(false);
                sy_line_tab_account.setSelected(true);
                sy_account_login_fram.setVisibility(View.VISIBLE);
                sy_phone_login_fram.setVisibility(View.GONE);

            }
        }else {
            // With SMS off or no init data, only the account tab shows. The frames' visibility is
            // not set here, so it stays as the layout or earlier calls left it.
            sy_layout_tab_phone.setVisibility(View.GONE);
            sy_layout_tab_account.setVisibility(View.VISIBLE);
            sy_line_tab_account.setVisibility(View.INVISIBLE);
        }

        if(initData != null && initData.getCanReg() == 1){
            sy_tv_register.setVisibility(View.VISIBLE);
        }else {
            sy_tv_register.setVisibility(View.GONE);
        }

        if(initData != null && initData.getPhoneOneClickLogin() == 1){
            sy_tv_oneKeylogin.setVisibility(View.VISIBLE);
        }else {
            sy_tv_oneKeylogin.setVisibility(View.GONE);
        }

        // Runs after the branch above so the subscription row matches whichever form ended up
        // visible.
        updateRSS();

        if(SpUtils.getString(mActivity,"sp_username",null) != null){
            sy_ed_account.setText(SpUtils.getString(mActivity,"sp_username",null));
        }
        if(SpUtils.getString(mActivity,"sp_password",null) != null){

            String storedPassword = SpUtils.getString(mActivity,"sp_password",null);
            // Values longer than 20 characters are masked with the placeholder that the login
            // click checks for. A shorter value is shown as typed.
            sy_ed_password.setText(storedPassword.length()>20?"*SYsecret*":storedPassword);
        }

        if(SpUtils.getString(mActivity,"sp_phonenumber",null) != null){
            sy_ed_phone.setText(SpUtils.getString(mActivity,"sp_phonenumber",null));
        }
    }

    /**
     * Shows the subscription row only when init data exists, its subscribe flag is set and the
     * phone form is visible. Otherwise the row is hidden.
     */
    public void updateRSS(){
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if(initData != null && initData.getSubscribe() &&sy_phone_login_fram.getVisibility() == View.VISIBLE ){
            sy_layout_rss.setVisibility(View.VISIBLE);
        }else {
            sy_layout_rss.setVisibility(View.GONE);
        }
    }


    /**
     * account登录
     */
    public void accountLogin(){
        // The keyboard is closed before validation, so it also closes when a check fails and a
        // toast appears.
        SYUtils.closeSoftInput(mActivity);
        // The agreement box must be ticked before anything else is checked. Then empty account and
        // empty password are each rejected with their own toast, and no request is sent.
        if(!sy_cb_protocol_privacy.isChecked()){
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }

        final String accountStr = sy_ed_account.getText().toString();
        final String passwordStr = sy_ed_password.getText().toString();
        if(TextUtils.isEmpty(accountStr)){
            showToast("R.string.sy_toast_text_input_username");
            return;
        }
        if(TextUtils.isEmpty(passwordStr)){
            showToast("R.string.sy_toast_text_input_psw");
            return;
        }

        SortedMap<String,String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("username",accountStr);
        params.put("password",passwordStr);

        if(sy_layout_rss.getVisibility() == View.VISIBLE) {
            // Sends "1" if the subscription box is ticked and "2" if not. The key is left out
            // entirely while the row is hidden, as it always is on the account tab.
            params.put("rss",sy_cb_rss.isChecked()?"1":"2");
        }

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData userData) {
                // Saves the typed credentials only after the server accepts them. Failures just
                // toast the server message and keep the form as it is.
                SYBaseInfo.saveAccount(mActivity,accountStr,passwordStr);//保存账号密码

                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * 账号自动登录
     */
    public void autoLogin(){

        // The storage account is used only if it holds at least two entries. Otherwise both values
        // come from shared preferences and isAutoLogin keeps whatever value it already had.
        HashMap<String, String> map = SYBaseInfo.getStorageAccount();

        String name;
        String pw;
        if(map == null || map.size() < 2) {
            name = SpUtils.getString(mActivity, "sp_username", null);
            pw = SpUtils.getString(mActivity, "sp_password", null);
        }else{
            name = map.get("username");
            pw = map.get("password");
            // Copies the storage account into local storage and forces auto-login on.
            SYBaseInfo.saveAccount(mActivity,name,pw);//重新保存accout
            LoginManager.getInstance().isAutoLogin = true;
        }
        // The auto-login screen is pushed only when auto-login is on, no account switch is in
        // progress and both name and password are non-null.
        if(LoginManager.getInstance().isAutoLogin && !LoginManager.getInstance().isSwitchAccount){//启动自动登录时
            if(name != null && pw != null){
                SYFragmentManager.getInstance(mActivity).add(new AutoLoginFragment());
            }
        }

    }

    /**
     * 手机登录
     */
    public void phoneLogin(){
        // Same order of checks as accountLogin: the agreement box first, then empty phone, then
        // empty code.
        if(!sy_cb_protocol_privacy.isChecked()){
            showToast("R.string.sy_toast_notice_protocol_privacy");
            return;
        }

        final String phoneStr = sy_ed_phone.getText().toString();
        String identifyingCodeStr = sy_ed_identifying_code.getText().toString();
        if(TextUtils.isEmpty(phoneStr)){
            showToast("R.string.sy_toast_text_input_phonenumb");
            return;
        }
        if(TextUtils.isEmpty(identifyingCodeStr)){
            showToast("R.string.sy_toast_text_input_verificationcode");
            return;
        }

        SortedMap<String,String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("phone",phoneStr);
        params.put("code",identifyingCodeStr);

        if(sy_layout_rss.getVisibility() == View.VISIBLE) {
            params.put("rss",sy_cb_rss.isChecked()?"1":"2");
        }

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/phone", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData userData) {
                // The returned token is stored where the password normally goes. If it is longer
                // than 20 characters, update() later shows the placeholder and the next login tap
                // uses loginByToken.
                SYBaseInfo.saveAccount(mActivity,userData.getUsername(),userData.getToken());
                SYBaseInfo.savePhonenumber(mActivity,phoneStr);
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void requestIdentfyingCode(){
        // Only emptiness is checked here. The 11-character input filter limits the length, but the
        // number's format is left to the server.
        String phoneStr = sy_ed_phone.getText().toString();
        if(TextUtils.isEmpty(phoneStr)){
            showToast("R.string.sy_toast_text_input_phonenumb");
            return;
        }
        SortedMap<String,String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("phone",phoneStr);
        params.put("type",String.valueOf(Constants.SMS_TYPE_LOGIN));

        // Disabled before the request so repeated taps cannot send more codes while one is
        // pending. Every error path below turns it back on.
        sy_btn_get_identifying_code.setEnabled(false);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/send/code", params, new RequestCallBack.CallBackString() {

            @Override
            public void onSuccess(String datasResponse) {
                try {
                    JSONObject response = new JSONObject(datasResponse);
                    int code = response.getInt("code");
                    // Only a code of 0 counts as sent. Any other value re-enables the button at
                    // once, and in both cases the server message is shown as a toast.
                    if( code == 0 ){
                        // The result is unused, but a missing "data" object throws JSONException.
                        // That sends control to the catch block, which re-enables the button
                        // instead of starting the timer.
                        response.getJSONObject("data");
                        // Starts a SendCodeTimer with 60000 and 1000 and hands it the button,
                        // which stays disabled here.
                        new SendCodeTimer(60000,1000,sy_btn_get_identifying_code).start();
                        sy_ed_identifying_code.requestFocus();
                        showToast(SYUtils.getLanguage(mActivity,"sy_toast_send_code_success"));
                    }else{
                        sy_btn_get_identifying_code.setEnabled(true);
                    }
                    showToast(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(SYUtils.getLanguage(mActivity, "sy_toast_parsing_failed"));
                    sy_btn_get_identifying_code.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("SYSDK-1.1.11","/api/sdk/send/code "+"onFailure "+ "code = " + errorCode +"; errorMessage = " + errorMessage);
                showToast(errorMessage);

                sy_btn_get_identifying_code.setEnabled(true);
            }
        });
    }


    /**
     * Token登录
     */
    private void loginByToken(String token) {
        Log.d("SYSDK-1.1.11","autoLoginByToken");

        SortedMap<String,String> params = SYBaseInfo.getPublicParams(mActivity);
        params.put("token",token);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/token", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData userData) {
                SYBaseInfo.saveAccount(mActivity,userData.getUsername(),userData.getToken());
                LoginManager.getInstance().checkRealnameVerify(mActivity);

            }

            @Override
            public void onFailure(int code, String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /**
     * Reloads the cached users on each call and returns without changing any state if the list is
     * null or empty.
     */
    public void ShowCacheUserPopupWindow() {

        mCacheUserList = SYBaseInfo.getAllCacheUserList(mActivity);
        Log.d("SYSDK-1.1.11","下拉点击");
        if(mCacheUserList == null){
            return;
        }
        if(mCacheUserList.size() <= 0){
            return;
        }
        if(pop == null) {


            // One adapter serves every later show, since it reads the mCacheUserList field as it
            // stands.
            CacheUserAdapter adapter = new CacheUserAdapter();
            ListView listView = new ListView(mActivity);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(Color.GRAY));
            listView.setDividerHeight(1);

            // 创建弹窗
            pop = new PopupWindow(listView,sy_btn_account_line.getWidth(),  ViewGroup.LayoutParams.WRAP_CONTENT, true);

            //设置透明背景
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // On each touch down inside the popup it marks the popup to be shown on the next
            // spinner tap and restores the down arrow. Returning false lets the touch carry on to
            // the rows.
            pop.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        isPopShow = true;
                        if(isPopShow){
                            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
                        }else {
                            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
                        }

                    }
                    return false;
                }
            });
            // Set on first build so the check below shows the new popup straight away.
            isPopShow = true;

        }

        // A tap with the flag true shows the popup under the account underline, switches the arrow
        // up and sets the flag to false, so the next tap dismisses it and sets the flag back to
        // true.
        if(isPopShow){
            pop.showAsDropDown(sy_btn_account_line,0,0);
            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_up"));
            isPopShow = false;
        }else {
            pop.dismiss();
            sy_more_account_spinner.setBackgroundResource(getResId("R.drawable.sy_account_arrow_down"));
            isPopShow = true;
        }
    }


    /**
     * Builds one row per cached user from the outer list. Tapping a row fills the login form, and
     * the delete icon removes that user.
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

            // Inflates a fresh row on every call and does not reuse convertView.
            View view = mInflater.inflate(getResId("R.layout.sy_cache_user_item"), null);

            TextView sy_tv_username = view
                    .findViewById(getResId("R.id.sy_tv_username"));
            TextView sy_tv_logind_time = view
                    .findViewById(getResId("R.id.sy_tv_logind_time"));
            TextView sy_tv_role = view
                    .findViewById(getResId("R.id.sy_tv_role"));
            ImageView sy_iv_delete = view
                    .findViewById(getResId("R.id.sy_iv_delete"));

            sy_tv_username.setText(mCacheUserList.get(position).getUsername());
            sy_tv_logind_time.setText(mCacheUserList.get(position).getLastLoginDate());
            sy_tv_role.setText(mCacheUserList.get(position).getLastLoginRole());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String username = mCacheUserList.get(position).getUsername();
                    String password = mCacheUserList.get(position).getPassword();
                    // Makes the picked user the saved account, and below fills the form with the
                    // same 20-character placeholder rule as update().
                    SYBaseInfo.saveAccount(mActivity,username,password);

                    sy_ed_account.setText(username);
                    sy_ed_password.setText(password.length()>20?"*SYsecret*":password);


                    // Resets the toggle so the next spinner tap reopens the popup.
                    isPopShow = true;
                    pop.dismiss();

                }
            });

            sy_iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("SYSDK-1.1.11","sy_iv_delete");
                    // Removes the row's user from the shown list, writes the shortened list back
                    // to storage and closes the popup. The next open reloads the list from
                    // storage.
                    mCacheUserList.remove(position);
                    SYBaseInfo.updateUserCache(mActivity,mCacheUserList);

                    isPopShow = true;
                    pop.dismiss();

                }
            });
            return view;
        }
    }

}
