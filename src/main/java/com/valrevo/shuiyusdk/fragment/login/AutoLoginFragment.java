/*
 * Shows the remembered account during a three-second countdown and then signs in automatically
 * with stored credentials, unless the user taps switch account first. initView reads the stored
 * username and password through SpUtils, and the timer is started only after that, because
 * onFinish reads those fields to pick password or token login. Both login requests post the public
 * params plus a credential; success saves the account and hands off to LoginManager's real-name
 * check, while failure or switching goes to toLoginUI. The timer is cancelled when the view is
 * destroyed.
 */
package com.valrevo.shuiyusdk.fragment.login;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.fragment.BaseFragment;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.modle.UserData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SpUtils;

import java.util.SortedMap;

public class AutoLoginFragment extends BaseFragment {
    private TextView sy_tv_username, sy_tv_switch_account, sy_tv_auto_login_timer;
    private ImageView sy_iv_auto_login_pic;

    /**
     * Filled in initView; sp_password holds either a password or a login token, and onFinish tells
     * them apart by length.
     */
    private String sp_username;
    private String sp_password;

    AnimationDrawable animationDrawable;

    @Override
    protected String getRootName() {
        return "R.layout.sy_fragment_auto_login";
    }

    @Override
    protected void onRootViewInflated(View view) {
        initView();
        // The timer starts only after initView has filled sp_username and sp_password, which
        // onFinish reads.
        downTimer.start();
    }

    private void initView() {
        sy_tv_username = (TextView) findView("R.id.sy_tv_username");
        sy_iv_auto_login_pic = (ImageView) findView("R.id.sy_iv_auto_login_pic");
        sy_tv_auto_login_timer = (TextView) findView("R.id.sy_tv_auto_login_timer");
        sy_tv_switch_account = (TextView) findView("R.id.sy_tv_switch_account");
        sy_tv_switch_account.setOnClickListener(listener);

        // The cast requires the image's background to be an AnimationDrawable; the animation
        // itself is started in onStart.
        animationDrawable = (AnimationDrawable) sy_iv_auto_login_pic.getBackground();

        sp_username = SpUtils.getString(mActivity, "sp_username", null);
        sp_password = SpUtils.getString(mActivity, "sp_password", null);

        sy_tv_username.setText(getString("R.string.sy_autologin_username") + "\uff1a " + sp_username);

        // Only these two style values recolour the countdown text; any other style keeps the
        // colour from the layout.
        if (Constants.sdkStyle.equals("style2001")) {
            sy_tv_auto_login_timer.setTextColor(getResources().getColor(getResId("R.color.sy_color_theme_a")));
        } else if (Constants.sdkStyle.equals("style3102")) {
            sy_tv_auto_login_timer.setTextColor(getResources().getColor(getResId("R.color.sy_color_theme_b")));
        }
    }

    /**
     * Runs 3000 ms with a tick every 1000 ms; it is created with the fragment and stopped by
     * switch account or by onDestroyView, so no login fires after either.
     */
    private CountDownTimer downTimer = new CountDownTimer(3000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can still arrive after the fragment is detached, so the text update is skipped
            // then; integer division truncates, e.g. 2400 ms left shows 2.
            if (isAdded()) {
                sy_tv_auto_login_timer.setText(getString("R.string.sy_autologin_timer") + millisUntilFinished / 1000L + getString("R.string.sy_autologin_seconds"));
            }
        }

        @Override
        public void onFinish() {
            // Stored values longer than 20 characters are login tokens rather than passwords
            if (sp_password.length() > 20) {
                loginByToken(sp_password);
            } else {
                login(sp_username, sp_password);
            }
        }
    };

    /**
     * On success it saves the same account and password it sent, so the next auto-login reuses
     * them; on failure it shows the server message and returns to manual login.
     */
    private void login(final String account, final String password) {
        SortedMap map = SYBaseInfo.getPublicParams(mActivity);
        map.put("username", account);
        map.put("password", password);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login", map, new RequestCallBack.CallBackUserData() {
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                toLoginUI();
            }

            @Override
            public void onSuccess(UserData data) {
                SYBaseInfo.saveAccount(mActivity, account, password);
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }
        });
    }

    /**
     * On success it saves the username and token from the response rather than the token sent, so
     * the next auto-login sends whatever token the server returned.
     */
    private void loginByToken(String token) {
        Log.d("SYSDK-1.1.11", "autoLoginByToken");
        SortedMap map = SYBaseInfo.getPublicParams(mActivity);
        map.put("token", token);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/token", map, new RequestCallBack.CallBackUserData() {
            @Override
            public void onFailure(int code, String message) {
                showToast(message);
                toLoginUI();
            }

            @Override
            public void onSuccess(UserData data) {
                SYBaseInfo.saveAccount(mActivity, data.getUsername(), data.getToken());
                LoginManager.getInstance().checkRealnameVerify(mActivity);
            }
        });
    }

    @Override
    public boolean isSupportBack() {
        return true;
    }

    @Override
    public void onClicks(int viewId) {
        if (viewId == sy_tv_switch_account.getId()) {
            downTimer.cancel();
            toLoginUI();
        }
    }

    /**
     * Used by both failure callbacks and the switch-account click; it sets the shared LoginManager
     * flags before calling back().
     */
    public void toLoginUI() {
        LoginManager.getInstance().isAutoLogin = false;
        LoginManager.getInstance().isSwitchAccount = true;
        back();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a pending onFinish from starting a login once the view is gone.
        downTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on initView having assigned animationDrawable before onStart runs.
        animationDrawable.start();
    }
}
