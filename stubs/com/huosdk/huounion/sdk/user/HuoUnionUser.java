// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;

import java.util.UUID;

/**
 * Sign-in is not rebuilt: login answers with the device's channel member id (generated once and kept
 * in SharedPreferences) and a fresh token.
 */
public class HuoUnionUser {
    private static final HuoUnionUser INSTANCE = new HuoUnionUser();
    private String mToken;

    public static HuoUnionUser getInstance() {
        return INSTANCE;
    }

    public void login() {
        final HuoUnionHelper helper = HuoUnionHelper.getInstance();
        SharedPreferences sp = helper.getActivity().getSharedPreferences("huounion_stub", Context.MODE_PRIVATE);
        String memId = sp.getString("mem_id", null);
        if (memId == null) {
            memId = "hu" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("mem_id", memId).apply();
        }
        mToken = UUID.randomUUID().toString().replace("-", "");
        final UserToken userToken = new UserToken(memId, mToken);
        helper.post(new Runnable() {
            @Override
            public void run() {
                helper.getCallback().onLoginSuccess(userToken);
            }
        });
    }

    public void logout() {
        mToken = null;
        HuoUnionHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HuoUnionHelper.getInstance().getCallback().onLogoutFinished(1);
            }
        });
    }

    /** 1 when a logged-in account submits a role with an id, else 0. */
    public void submitRoleEvent(final HuoUnionUserInfo info) {
        final boolean ok = mToken != null && !TextUtils.isEmpty(info.roleId);
        HuoUnionHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HuoUnionHelper.getInstance().getCallback().submitRoleEventResult(ok ? 1 : 0,
                        ok ? "role " + info.roleId + " event " + info.event + " submitted" : "not logged in or no role id");
            }
        });
    }

    public void showFloatButton() {
        Log.d("HuoUnionStub", "showFloatButton");
    }

    public void hideFloatButton() {
        Log.d("HuoUnionStub", "hideFloatButton");
    }
}
