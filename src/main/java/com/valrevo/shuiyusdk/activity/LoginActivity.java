/*
 * Login screen whose first fragment is chosen from the launch intent and the configured style, and
 * which reports the login outcome through LoginManager when destroyed.
 */
package com.valrevo.shuiyusdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.fragment.RNVerifyFragment;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_a;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_b;
import com.valrevo.shuiyusdk.manager.LoginManager;

public class LoginActivity extends BaseActivity {

    /**
     * Stays empty without extras; getString gives null when the key is absent, which
     * TextUtils.isEmpty below also treats as empty.
     */
    public String from = "";

    @Override
    protected Fragment getDefaultFragment() {
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("SYfrom");
        }
//      单独实名认证
        if (!TextUtils.isEmpty(from) && from.equals("realname_verify_fragment")) {
            return new RNVerifyFragment();
        } else {
            // "style2001" gives LoginFragment_a, "style3102" gives LoginFragment_b, and any other
            // style gives LoginFragment.
            if (Constants.sdkStyle.equals("style2001")) {
                return new LoginFragment_a();
            } else if (Constants.sdkStyle.equals("style3102")) {
                return new LoginFragment_b();
            } else {
                return new LoginFragment();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId("R.layout.sy_activity_layout"));
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the result is reported on every teardown, including
        // backing out, before BaseActivity notifies SYFragmentManager.
        LoginManager.getInstance().notifyLoginResult();
        super.onDestroy();
    }

}
