package com.valrevo.shuiyusdk.module.Shanyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.modle.UserData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.ToastUtils;
import com.valrevo.stubs.onekey.OneKeyLoginSDK;

import java.util.SortedMap;

/**
 * 本机号码一键登录：一键登录SDK授权得到token，服务端用token换取手机号并登录。
 * 失败时提示并回到普通登录页。
 */
public class SYShanyanManager {

    private static SYShanyanManager mInstance;

    public static SYShanyanManager getInstance() {
        synchronized (SYShanyanManager.class) {
            if (mInstance == null) {
                mInstance = new SYShanyanManager();
            }
        }
        return mInstance;
    }

    public void initSDK(Application application) {
        String appId = SDKManager.getManager().getSDKConfig().getString(Constants.KEY_SHANYAN_APPID);
        OneKeyLoginSDK.getInstance().init(application, appId);
    }

    /**
     * 打开一键登录授权页
     *
     * @param isAuto true：SDK登录时（无缓存账号）自动发起；false：玩家在登录页点击一键登录
     */
    public void startAuthorityPage(final Activity activity, boolean isAuto) {
        Log.d("SYSDK-1.1.11", "startAuthorityPage isAuto = " + isAuto);
        OneKeyLoginSDK.getInstance().openAuthPage(activity, new OneKeyLoginSDK.AuthListener() {
            @Override
            public void onToken(String token) {
                oneKeyLogin(activity, token);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("SYSDK-1.1.11", "oneKey auth onFailure code = " + code + "; msg = " + msg);
                loginFailed(activity);
            }
        });
    }

    private void oneKeyLogin(final Activity activity, String token) {
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(activity);
        params.put("token", token);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/login/onekey", params, new RequestCallBack.CallBackUserData() {
            @Override
            public void onSuccess(UserData userData) {
                SYBaseInfo.saveAccount(activity, userData.getUsername(), userData.getToken());
                if (userData.getRealNameNode() == 2 && userData.getIsOpenRealNameVerify() != 0) {
                    // 单独实名认证：LoginActivity 关闭时回调登录结果
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("SYfrom", "realname_verify_fragment");
                    activity.startActivity(intent);
                } else {
                    LoginManager.getInstance().notifyLoginResult();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "/api/sdk/login/onekey onFailure code = " + code + "; errorMessage = " + errorMessage);
                loginFailed(activity);
            }
        });
    }

    private void loginFailed(Activity activity) {
        ToastUtils.showToast(activity, SYUtils.getLanguage(activity, "sy_toast_onekey_login_failed"));
        // 不再自动发起一键登录，打开普通登录页（同 LoginManager.login）
        LoginManager.getInstance().isOneKeyLogin = false;
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
