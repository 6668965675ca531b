/*
 * getDefaultFragment maps the "from" intent extra to one of four fragments; a missing or unknown
 * value logs an error, finishes the activity and returns null.
 */
package com.valrevo.shuiyusdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valrevo.shuiyusdk.fragment.BindPhoneFragment;
import com.valrevo.shuiyusdk.fragment.CouponFragment;
import com.valrevo.shuiyusdk.fragment.RNVerifyFragment;
import com.valrevo.shuiyusdk.fragment.RedPacketFragment;

public class TempActivity extends BaseActivity{

    public String from = "";

    @Override
    protected Fragment getDefaultFragment() {

        // Without extras, from keeps its "" default and falls to the else branch.
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from", "");
        }

        // Values must match exactly, with case; "Coupon_fragment" would not match.
        if (from.equals("realname_verify_fragment")){
            return new RNVerifyFragment();
        }else if (from.equals("bind_phone_fragment")){
            return new BindPhoneFragment();
        }else if (from.equals("red_packet_fragment")){
            return new RedPacketFragment();
        }else if (from.equals("coupon_fragment")){
            return new CouponFragment();
        }else{
            Log.e("SYSDK-1.1.11", "TempActivity的Fragment = null");
            finish();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId("R.layout.sy_activity_layout"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
