/*
 * Central singleton that the game calls for app and activity lifecycle events, initialization,
 * login, payment, role info, exit and ads. Nearly every call branches on isUnionSDK: when true it
 * is forwarded to the channel SDK returned by SDKManager.getManager().getBaseSDK(), otherwise it
 * goes to this SDK's own managers, usually posted to the UI thread, and the floating ball is shown
 * or hidden. Initialization runs in a fixed chain: initSDK stores the activity, product id and
 * orientation, shows a consent dialog, then either calls doInit at once or requests permissions,
 * with mPermissionCallback resuming doInit from the stored values. AppOnCreate reads config loaded
 * by AppAttachBaseContext, so the two must run in that order. Login state comes from
 * DataManager.mUserData, and the getters turn a missing value into an empty string.
 */
package com.valrevo.shuiyusdk.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.valrevo.module.GDTAd.SYGDTAdManager;
import com.valrevo.module.TTAd.SYTTAdManager;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.api.IPresenter;
import com.valrevo.shuiyusdk.base.MSAHelper;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.ExitManager;
import com.valrevo.shuiyusdk.manager.InitManager;
import com.valrevo.shuiyusdk.manager.LoginManager;
import com.valrevo.shuiyusdk.manager.PayManager;
import com.valrevo.shuiyusdk.manager.PermissionManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.manager.SYFloatViewManager;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;
import com.valrevo.shuiyusdk.module.Shanyan.SYShanyanManager;
import com.valrevo.shuiyusdk.permission.PermissionCallback;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.view.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class SDKPresent implements IPresenter {

    /**
     * Game notifier stored by setSDKNotifiers; public so that other SDK code can reach it.
     */
    public ShuiyuSDK.SDKCallBack mSDKCallBack = null; // SDK回调类

    /**
     * Branch flag read by almost every method: true hands the call to the channel SDK, false uses
     * this SDK's own managers and floating ball.
     */
    public boolean isUnionSDK;      //    表示是否使用了渠道的SDK

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static SDKPresent mInstance;


    public static SDKPresent getInstance() {//单例模式
        // Locking on the class object stops two threads from each creating an instance; the return
        // happens after the lock is released.
        synchronized (SDKPresent.class) {
            if (mInstance == null) {
                mInstance = new SDKPresent();
            }
        }
        return mInstance;
    }

    @Override
    public void AppAttachBaseContext(Context base) {
        Log.d("SYSDK-1.1.11", "AppAttachBaseContext base = " + base);
        // Loads the SDK config from the base context; AppOnCreate later reads it through
        // SDKManager.getManager().getSDKConfig(), so this call must come first.
        SDKManager.getInstance(base).initSDKConfig(base);

    }

    @Override
    public void AppOnCreate(final Application application) {
        Log.d("SYSDK-1.1.11", "AppOnCreate application = " + application);
        // Crash reports are tagged with the SDK version string from getSdkVersion rather than the
        // app's own version.
        CrashReport.UserStrategy strategy = new   CrashReport.UserStrategy(application);

        strategy.setAppVersion(getSdkVersion());
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);

        // 获取id
        try {
            // The device id reported to the callback is only logged; any exception is caught so
            // that one-key login and ad init below still run.
            MSAHelper helper = new MSAHelper(new MSAHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                     Log.d("SYSDK-1.1.11","MAS-ids = "+oaid);

                }
            });
            helper.getDeviceIds(application);
        }catch (Exception e){
         Log.e("SYSDK-1.1.11","init MSA Erro: "+e.toString());
        }

        //判断是否初始化SDK
        boolean phoneOneKeyLogin = SDKManager.getManager().getSDKConfig().getBoolean("PHONE_ONEKEY_LOGING",false);
        // The config key defaults to false, so a missing key skips the Shanyan one-key login
        // setup.
        if(phoneOneKeyLogin){
            SYShanyanManager.getInstance().initSDK(application);
        }

        // 广告插件在 AppAttachBaseContext 的 initSDKConfig 中加载
        SYGDTAdManager.doInit(application);
        // Both ad SDKs are initialized whatever the value of isUnionSDK.
        SYTTAdManager.doInit(application);

    }

    @Override
    public void initSDK(final Activity activity, final String productId, final boolean landScape) {

        // These three values are saved because mPermissionCallback takes no arguments and must
        // read them back when the permission result arrives later.
        SDKManager.getManager().mainActivity = activity; // 保存主Activity
        InitManager.getInstance().mProductId = productId; // 保存product id
        InitManager.getInstance().mLandScape = landScape; // 保存横竖屏设置信息
        // The consent dialog comes first; nothing is initialized until agree is called.
        showPermissionDialog(activity, new ShuiyuSDK.PermissionListener() {
            @Override
            public void agree() { //同意后直接申请权限
                Log.i("SYSDK-1.1.11", "agree");
                try {
                    // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must already be granted to
                    // skip the request; if either is missing, the request flow ends in
                    // mPermissionCallback, which calls doInit only on grant.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //说明已经获取到了权限
                        doInit(activity, productId, landScape);
                    } else {
                        //直接申请
                        PermissionManager.getInstance().beginRequestPermissions(activity, mPermissionCallback);
                    }
                }catch (Exception e){
                    Log.d("SYSDK-1.1.11","申请权限异常"+e.toString());
                    // If the check throws, it falls back to the same request path as the
                    // missing-permission case.
                    PermissionManager.getInstance().beginRequestPermissions(activity, mPermissionCallback);
                }
            }

            @Override
            public void disagree() { //不同意则关闭程序

                Log.i("SYSDK-1.1.11", "disagree");
                // Refusing consent ends the whole process, so the game never receives an init
                // result.
                System.exit(0);
            }
        });

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Log.d("SYSDK-1.1.11", "onActivityResult");

        // Activity results matter only to a channel SDK; in own mode they are ignored.
        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.d("SYSDK-1.1.11", "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d("SYSDK-1.1.11", "onConfigurationChanged");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("SYSDK-1.1.11", "onCreate");

        // Keeps the screen on in both modes, before any forwarding.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("SYSDK-1.1.11", "onDestroy");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("SYSDK-1.1.11", "onNewIntent");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("SYSDK-1.1.11", "onPause");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onPause(activity);
        } else {
            // Own mode hides the floating ball on pause; onResume shows it again.
            hideFloat();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        Log.d("SYSDK-1.1.11", "onRequestPermissionsResult");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("SYSDK-1.1.11", "onRestart");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("SYSDK-1.1.11", "onResume");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onResume(activity);
        } else {
            // The ball is shown again only when a user is logged in, since getUid returns an empty
            // string when there is no user data or uid.
            if (!TextUtils.isEmpty(getUid())) {
                showFloat(true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d("SYSDK-1.1.11", "onSaveInstanceState");

    }

    @Override
    public void onStart(Activity activity) {
        Log.d("SYSDK-1.1.11", "onStart");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("SYSDK-1.1.11", "onStop");

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().onStop(activity);
        }
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo) {

        // Repeated fast taps are dropped silently, with no toast or callback.
        if (SYUtils.isFastDoubleClick(activity)) {
            return;
        }

        // Logged in here means user data exists and its uid is not null; otherwise the user only
        // sees a not-logged-in toast.
        if (DataManager.getInstance().mUserData != null && DataManager.getInstance().mUserData.getUid() != null) {

            if (isUnionSDK) {
                SDKManager.getManager().getBaseSDK().pay(activity, orderInfo, roleInfo);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().pay(activity, orderInfo, roleInfo);
                    }
                });
            }
        } else {
            ToastUtils.showToast(activity, SYUtils.getLanguage(activity, "sy_toast_text_not_login"));
        }
    }

    @Override
    public void setGameRoleInfo(final Activity activity, final GameRoleInfo roleInfo) {

        // Role info sent before login is dropped silently; unlike pay, the uid itself is not
        // checked.
        if (DataManager.getInstance().mUserData == null) {
            return;
        }

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().setGameRoleInfo(activity, roleInfo);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().setGameRoleInfo(activity, roleInfo);
                }
            });
        }

    }

    @Override
    public void setSDKNotifiers(ShuiyuSDK.SDKCallBack notifiers) {
        this.mSDKCallBack = notifiers;
    }

    @Override
    public void exit(final Activity activity) {

        if (isUnionSDK) {

            // When the channel SDK reports that it has its own exit dialog it handles exit;
            // otherwise this SDK's ExitManager dialog is used, just as in own mode.
            if (isHaveExitDialog()) {
                SDKManager.getManager().getBaseSDK().exit(activity);

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExitManager.getInstance().exit(activity);
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExitManager.getInstance().exit(activity);
                }
            });
        }

    }

    @Override
    public void login(final Activity activity) {

        if (SYUtils.isFastDoubleClick(activity)) {
            return;
        }

        // Login is refused with a toast until DataManager holds an "initData" entry.
        if (DataManager.getInstance().getData("initData") == null) {
            ToastUtils.showToast(activity,SYUtils.getLanguage(activity,"sy_toast_text_not_init"));
            return;
        }

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().login(activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().login(activity);
                }
            });
        }
    }

    @Override
    public void logout(final Activity activity) {

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().logout(activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logout(activity);
                }
            });
        }
    }

    @Override
    public void showAd(Activity activity, ShuiyuSDK.SYAdCallBack syAdCallBack) {
        // Ads always go through the GDT manager, even when a channel SDK is in use.
        SYGDTAdManager.showAd(activity, syAdCallBack);

    }

    @Override
    public void hideFloat() {

        if (!isUnionSDK) {
            // Own mode only; with a channel SDK the floating ball is never touched.
            SYFloatViewManager.getInstance().hide();
        }
    }

    @Override
    public String getGameUrl() {

        // Returns an empty string rather than null when there is no user or no URL, so callers can
        // test the result with TextUtils.isEmpty.
        if (DataManager.getInstance().mUserData != null && !TextUtils.isEmpty(DataManager.getInstance().mUserData.getGameUrl())) {
            return DataManager.getInstance().mUserData.getGameUrl();
        }
        return "";
    }

    @Override
    public String getSdkVersion() {
        return "1.1.11";
    }

    @Override
    public String getToken() {
        // Same empty-string rule: no user data or a null token gives "".
        if (DataManager.getInstance().mUserData != null && DataManager.getInstance().mUserData.getToken() != null) {
            return DataManager.getInstance().mUserData.getToken();
        }
        return "";
    }

    @Override
    public String getUid() {
        if (DataManager.getInstance().mUserData != null && DataManager.getInstance().mUserData.getUid() != null) {
            return DataManager.getInstance().mUserData.getUid();
        }
        return "";
    }

    @Override
    public boolean isHaveExitDialog() {
        // Own mode always reports true; exit() in own mode does not consult this value.
        if (isUnionSDK) {
            return SDKManager.getManager().getBaseSDK().isHaveExitDialog();
        }
        return true;
    }

    @Override
    public void  showPermissionDialog(final Activity activity, final ShuiyuSDK.PermissionListener listener){

        // Posted to the UI thread because PermissionManager builds a dialog, and initSDK may be
        // called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionManager.getInstance().showPermissionDialog(activity,listener);
            }
        });

    }

    @Override
    public void showFloat(boolean showFull) { //显示悬浮球
        if (!isUnionSDK) {
            SYFloatViewManager.getInstance().show(showFull);
        }
    }

    /**
     * 初始化SDK：使用渠道SDK时交给渠道SDK初始化，否则在UI线程中进行初始化
     */
    public void doInit(final Activity activity, final String productId, boolean landScape) {
        // The channel SDK gets the orientation but not the product id; own init gets only the
        // product id, and the orientation stays in InitManager.mLandScape where initSDK put it.
        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().initSDK(activity, landScape); // SDK初始化
        } else {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InitManager.getInstance().init(activity, productId);
                }
            });

        }
    }

    /**
     * 测试接口
     */
    @Override
    public void testAPI(Activity activity) {

        if (isUnionSDK) {
            SDKManager.getManager().getBaseSDK().testAPI(activity);
        } else {

            // In own mode the test only logs the cache directory path.
            Log.d("anwintest", activity.getCacheDir() + "");


        }
    }

    @Override
    public void handleIntent(Activity activity) {
        Log.d("SYSDK-1.1.11", "handleIntent");
    }

    /**
     * Passed to PermissionManager.beginRequestPermissions; on grant it rebuilds the doInit
     * arguments from the activity, product id and orientation that initSDK stored.
     */
    public PermissionCallback mPermissionCallback=new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            Log.d("SYSDK-1.1.11","返回允许权限的回调");
            // 初始化SDK

            doInit(SDKManager.getManager().mainActivity, InitManager.getInstance().mProductId, InitManager.getInstance().mLandScape);

        }


        @Override
        public void onPermissionReject(String permission) {
            // Both rejection paths only log, so initialization does not run until permissions are
            // requested again and granted.
            Log.d("SYSDK-1.1.11","不再询问打勾+拒绝："+permission);
        }

        @Override
        public void shouldShowRational(String permission) {
            Log.d("SYSDK-1.1.11","权限拒绝："+permission);
        }
    };
}
