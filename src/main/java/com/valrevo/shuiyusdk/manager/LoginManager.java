/*
 * Handles the account session of the SDK. login() chooses between a one-tap phone authorization
 * page and LoginActivity. notifyLoginResult() reports success to the host callback and schedules
 * follow-up prompts, and logout() resets the flags and clears session data except the init data. A
 * single shared Handler queues the delayed popups (bind phone, coupon, red packet, turntable) and
 * the repeating marquee, and each of them uses the current mActivity, so login() must set that
 * field before anything else runs. setGameRoleInfo() reports role events to the server and,
 * depending on the event type, arms the red packet, turntable and marquee flows.
 */
package com.valrevo.shuiyusdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.activity.TempActivity;
import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.fragment.RNVerifyFragment;
import com.valrevo.shuiyusdk.fragment.login.CustomFragment;
import com.valrevo.shuiyusdk.fragment.login.ResetPasswordFragment;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.InitData;
import com.valrevo.shuiyusdk.module.Shanyan.SYShanyanManager;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.shuiyusdk.utils.TimeUtil;
import com.valrevo.shuiyusdk.view.SYEditText;
import com.valrevo.shuiyusdk.view.ToastUtils;
import com.valrevo.shuiyusdk.view.marquee.MaqueeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录总管理器
 */
public class LoginManager {
    /**
     * Lazily created singleton; destroy() sets it to null, so the next getInstance() builds a
     * fresh object with default flags.
     */
    public static LoginManager instance;
    /**
     * Static Handler on the thread that first calls getInstance(); every delayed popup and the
     * marquee loop are posted here, so removeCallbacksAndMessages(null) cancels all of them at
     * once.
     */
    private static Handler mHandler;

    /**
     * Activity used by the popups, requests and dialogs in this class; replaced on each login()
     * call.
     */
    public Activity mActivity = null;
    /**
     * Set true when a stored account is found or a login is reported with a host callback present,
     * and false on logout.
     */
    public boolean isAutoLogin = true;
    /**
     * True after logout until the next reported login; while it is true, login() skips the one-tap
     * page.
     */
    public boolean isSwitchAccount = false;
    public int protocol_privacy = 1;
    /**
     * Must stay true for login() to consider the one-tap page.
     */
    public boolean isOneKeyLogin = true;

    /**
     * Not synchronized; creates the instance and the Handler on demand, so a Handler cleared by
     * destroy() is recreated here too.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return instance;
    }

    /**
     * Drops the singleton, removes every pending callback and message on the Handler, and empties
     * the marquee container; flags held by the old object are lost with it.
     */
    public void destroy() {
        instance = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // 清除横幅
        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView = null;
        }
    }

    public void login(Activity context) {
        this.mActivity = context;
        // A stored account with at least two entries is taken as a username/password pair and
        // saved again before use; otherwise the last saved credentials from shared preferences are
        // used.
        HashMap<String, String> storageAccount = SYBaseInfo.getStorageAccount();
        String name, psw;
        if (storageAccount != null && storageAccount.size() >= 2) {
            name = storageAccount.get("username");
            psw = storageAccount.get("password");
            SYBaseInfo.saveAccount(mActivity, name, psw);
            getInstance().isAutoLogin = true;
        } else {
            name = SpUtils.getString(mActivity, "sp_username", null);
            psw = SpUtils.getString(mActivity, "sp_password", null);
        }

        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // The one-tap page is used only when the init data enables it (value 1), the SDK config
        // flag is true, isOneKeyLogin is set, no account switch is in progress and both name and
        // password are empty; after logout, for example, isSwitchAccount is true, so LoginActivity
        // opens instead.
        if (initData != null && initData.getPhoneOneClickLogin() == 1 && SDKManager.getManager().getSDKConfig().getBoolean("PHONE_ONEKEY_LOGING", false) && getInstance().isOneKeyLogin && !getInstance().isSwitchAccount && TextUtils.isEmpty(name) && TextUtils.isEmpty(psw)) {
            // 本地没有缓存账号时使用一键登录
            SYBaseInfo.sendActionMark("sdkOnekeyLogin");
            SYShanyanManager.getInstance().startAuthorityPage(mActivity, true);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    public void logout(Activity context) {
        // Clearing isAutoLogin and setting isSwitchAccount sends the next login() to
        // LoginActivity; marqueeHadShow is reset so the next role entry may show the marquee
        // again.
        isAutoLogin = false;
        isSwitchAccount = true;
        marqueeHadShow = false;
        // Cancels pending popups and the repeating marquee, so none of them appears after logout.
        mHandler.removeCallbacksAndMessages(null);
        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView = null;
        }
        // 清空数据，只保留初始化数据
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // initData is read before clear() and put back afterwards, so the next login() can still
        // check whether one-tap login is enabled.
        DataManager.getInstance().clear();
        DataManager.getInstance().putData("initData", initData);
        // 通知返回登出
        ShuiyuSDK.getInstance().hideFloat();
        if (SDKPresent.getInstance().mSDKCallBack != null) {
            SDKPresent.getInstance().mSDKCallBack.onLogoutSuccess();
        }
    }

    /**
     * Set by either red packet check when the server returns isOpenRedBox 1; nothing in this class
     * resets it.
     */
    public boolean showRedPacketInHelper = false;
    /**
     * The runnables are kept as fields so the same instances can be posted and later removed with
     * removeCallbacks.
     */
    Runnable runnableBindPhone = new Runnable() {
        @Override
        public void run() {
            checkShowBindPhone();
        }
    };
    Runnable runnableRedPacket = new Runnable() {
        @Override
        public void run() {
            LoginManager.this.showRedPacket(mActivity);
        }
    };
    /**
     * Armed by a role event of type 1 and cleared when the following successful role report uses
     * it.
     */
    boolean isShowRedPacket = false;
    Runnable runnableCoupon = new Runnable() {
        @Override
        public void run() {
            checkCoupon();
        }
    };
    Runnable runnableTurntable = new Runnable() {
        @Override
        public void run() {
            LoginManager.this.showTurntable(mActivity);
        }
    };
    /**
     * Armed by a role event of type 3 and cleared when the following successful role report
     * schedules the turntable.
     */
    boolean isShowTurntable = false;

    /**
     * An empty uid means LoginActivity was released without a login, so no callback is sent and
     * nothing is scheduled.
     */
    public void notifyLoginResult() {
        if (TextUtils.isEmpty(ShuiyuSDK.getInstance().getUid())) {
            Log.d("SYSDK-1.1.11", "释放LoginActivity 不用回调登录");
        } else {
            if (SDKPresent.getInstance().mSDKCallBack != null) {
                SDKPresent.getInstance().mSDKCallBack.onLoginResult(ReturnCode.SUCCESS);
                // The flags are reset only when a host callback is registered.
                isAutoLogin = true;
                isSwitchAccount = false;
            }
            ToastUtils.showToast(mActivity, SYUtils.getLanguage(mActivity, "sy_toast_welcome") + " " + SpUtils.getString(mActivity, "sp_username", null), null, Gravity.TOP, 0);
            // 显示悬浮球
            ShuiyuSDK.getInstance().showFloat(true);

            // The bind-phone prompt follows 2 s later when its switch is 1, and the coupon check
            // follows 90 s later when the voucher switch is 1.
            if (DataManager.getInstance().mUserData.getIsOpenBindPhone() == 1) {
                mHandler.postDelayed(runnableBindPhone, 2000);
            }

            if (DataManager.getInstance().mUserData.getVoucherTSwitch() == 1) {
                // This coupon check is removed again if a turntable is scheduled in
                // setGameRoleInfo, so the two popups do not both open.
                mHandler.postDelayed(runnableCoupon, 90000);
            }
        }
    }

    public void checkShowBindPhone() {
        // 每天第一次登录显示此界面
        String sp_bindphone = "show_bindphone_time_" + ShuiyuSDK.getInstance().getUid();
        String saveDateString = SpUtils.getString(mActivity, sp_bindphone, null);
        // The key is per uid, and today's date is stored before the prompt opens, so it shows once
        // per user per day; a saved value equal to today's string skips it.
        boolean isShowToDay = !TextUtils.isEmpty(saveDateString) && saveDateString.equals(TimeUtil.getTodayStr());
        if (!isShowToDay) {
            SpUtils.putString(mActivity, sp_bindphone, TimeUtil.getTodayStr());
            Intent intent = new Intent();
            intent.putExtra("from", "bind_phone_fragment");
            intent.setClass(mActivity, TempActivity.class);
            mActivity.startActivity(intent);
        }
    }

    // 跑马灯容器
    FrameLayout mBannerView = null;
    /**
     * Limits setGameRoleInfo to starting the marquee once per session; reset on logout.
     */
    boolean marqueeHadShow = false;

    public void checkMarquee() {
        // A value of 1 means once per user per day, using the same date-key scheme as the
        // bind-phone prompt; 0 means repeating or direct display; any other value shows nothing.
        if (DataManager.getInstance().mUserData.getRadioBroadcastIsOne() == 1) {
            // 每个用户每天仅展示一次
            String uid = ShuiyuSDK.getInstance().getUid();
            String sp_marquee = "show_marquee_time_" + uid;
            String saveDateString = SpUtils.getString(mActivity, sp_marquee, null);
            boolean isShowToDay = !TextUtils.isEmpty(saveDateString) && saveDateString.equals(TimeUtil.getTodayStr());
            if (!isShowToDay) {
                SpUtils.putString(mActivity, sp_marquee, TimeUtil.getTodayStr());
                createLayout(mActivity);
                showMarquee(mActivity);
            }
        } else if (DataManager.getInstance().mUserData.getRadioBroadcastIsOne() == 0) {
            // The interval arrives in minutes and the visible time in seconds, and both are
            // converted to milliseconds; for example, 5 and 30 give 300000 and 30000.
            final int radioBroadcastTime = DataManager.getInstance().mUserData.getRadioBroadcastTime() * 60 * 1000;
            final int radioBroadcastShowTime = DataManager.getInstance().mUserData.getRadioBroadcastShowTime() * 1000;
            // The marquee repeats only if auto-close is 1 and the interval is longer than the
            // visible time, so each showing is removed before the next one starts.
            if (DataManager.getInstance().mUserData.getRadioBroadcastIsAutoClose() == 1 && radioBroadcastTime > radioBroadcastShowTime) {
                //重复
                createLayout(mActivity);
                // Runs at once, then reposts itself every radioBroadcastTime ms and schedules a
                // removal radioBroadcastShowTime ms after each showing; the loop ends when logout
                // or destroy clears the Handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 展示跑马灯
                        showMarquee(mActivity);
                        mHandler.postDelayed(this, radioBroadcastTime);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 关闭
                                mBannerView.removeAllViews();
                            }
                        }, radioBroadcastShowTime);
                    }
                }, 0);

            } else {
                // 直接展示
                createLayout(mActivity);
                // No timed removal is scheduled on this path.
                showMarquee(mActivity);
            }
        }
    }

    /**
     * Adds the container once on top of the activity's content, centered horizontally; later calls
     * reuse it until logout or destroy clears mBannerView, so it stays on the activity where it
     * was first added.
     */
    public void createLayout(Activity context) {
        if (mBannerView == null) {
            mBannerView = new FrameLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mBannerView.setLayoutParams(params);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            context.addContentView(mBannerView, layoutParams);
        }
    }

    /**
     * Builds a marquee from the user data texts inside mBannerView, so createLayout must run
     * first; an item click opens the service page of the user center, and close empties the
     * container without detaching it.
     */
    public void showMarquee(Activity context) {
        // 跑马灯
        List<String> radioBroadcastTextarea = DataManager.getInstance().mUserData.getRadioBroadcastTextarea();
        MaqueeLayout maqueeLayout = new MaqueeLayout(context, radioBroadcastTextarea, mBannerView);
        maqueeLayout.setListener(new MaqueeLayout.MarqueeClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                SYBaseInfo.sendActionMark("sdkClickRunAd");
                toService();
            }

            @Override
            public void onClose() {
                if (mBannerView != null)
                    mBannerView.removeAllViews();
            }
        });
    }

    /**
     * Called after a type 1 role report succeeds; when the server answers isOpenRedBox 1, the red
     * packet page opens 15 s later and the helper flag is set. A missing field is only logged.
     */
    public void checkRedPacket(final String roleId) {
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(mActivity);
        map.put("roleId", roleId);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/redpacket/checkShow", map, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int isOpenRedBox = result.getInt("isOpenRedBox");
                    if (isOpenRedBox == 1) {
                        // 15秒后打开红包页面
                        mHandler.postDelayed(runnableRedPacket, 15000);
                        // 控制帮助界面的红布袋
                        showRedPacketInHelper = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "api/sdk/redpacket/checkShow onFailure code = " + code + "; errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * Sends the same request as checkRedPacket but only sets the helper flag; skipped when roleId
     * is empty.
     */
    public void checkRedPacketForHelper(final String roleId) {
        if (TextUtils.isEmpty(roleId)) return;
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(mActivity);
        map.put("roleId", roleId);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/redpacket/checkShow", map, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int isOpenRedBox = result.getInt("isOpenRedBox");
                    if (isOpenRedBox == 1) {
                        // 只在帮助界面展示红布袋
                        showRedPacketInHelper = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "api/sdk/redpacket/checkShow onFailure code = " + code + "; errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * Keeps only vouchers whose state is 1, each as its JSON text; for example, states 1, 0, 1
     * give two entries. If any remain, the list is stored as couponListData and TempActivity opens
     * the coupon fragment. A non-zero code, empty data or a voucher without state shows nothing.
     */
    public void checkCoupon() {
        SortedMap<String, String> publicParams = SYBaseInfo.getPublicParams(mActivity);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/voucher", publicParams, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "onFailure code = " + code + "; errorMessage = " + errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int requestCode = jsonObject.getInt("code");
                    if (requestCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            List<String> couponList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject coupon = (JSONObject) jsonArray.get(i);
                                int state = coupon.getInt("state");
                                if (state == 1) {
                                    couponList.add(jsonArray.get(i).toString());
                                }
                            }
                            if (couponList.size() > 0) {
                                DataManager.getInstance().putData("couponListData", couponList);
                                Intent intent = new Intent();
                                intent.putExtra("from", "coupon_fragment");
                                intent.setClass(mActivity, TempActivity.class);
                                mActivity.startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the role as the current one first, because showRedPacket and showTurntable read it
     * later. Type 1 arms the red packet; type 3 arms the turntable, may start the marquee once per
     * session and refreshes the helper red packet flag.
     */
    public void setGameRoleInfo(final Activity context, final GameRoleInfo roleInfo) {
        DataManager.getInstance().mRoleInfo = roleInfo;
        if (roleInfo.getDataType() == 1) {
            isShowRedPacket = true;
        } else if (roleInfo.getDataType() == 3) {
            isShowTurntable = true;
            if (DataManager.getInstance().mUserData.getRadioBroadcastSwitch() == 1 && !marqueeHadShow) {
                marqueeHadShow = true;
                checkMarquee();
            }
            checkRedPacketForHelper(roleInfo.getRoleId());
        }

        // Every role field is sent; combatEffectiveness is added only when it is not empty.
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(context);
        map.put("type", String.valueOf(roleInfo.getDataType()));
        map.put("serverId", roleInfo.getServerId());
        map.put("serverName", roleInfo.getServerName());
        map.put("roleId", roleInfo.getRoleId());
        map.put("roleName", roleInfo.getRoleName());
        map.put("roleLevel", roleInfo.getRoleLevel());
        map.put("roleCreateTime", roleInfo.getRoleCreateTime());
        map.put("vipLevel", roleInfo.getVipLevel());
        map.put("balance", roleInfo.getBalance());
        map.put("partyName", roleInfo.getPartyName());
        if (!TextUtils.isEmpty(roleInfo.getCombatEffectiveness())) {
            map.put("combatEffectiveness", roleInfo.getCombatEffectiveness());
        }
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/log", map, SYBaseInfo.getHeaderParams(), new RequestCallBack.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                Log.d("SYSDK-1.1.11", "onFailure code = " + code + "; errorMessage = " + errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Log.d("SYSDK-1.1.11", "角色上报成功");
                        // A used flag is cleared, so a later report of another type does not open
                        // this popup again unless a matching event re-arms it.
                        if (isShowRedPacket && DataManager.getInstance().mUserData.getIsRedBox() == 1) {
                            isShowRedPacket = false;
                            checkRedPacket(roleInfo.getRoleId());
                        }
                        // An isLottery value above 0 enables the turntable; the pending coupon
                        // check and any earlier turntable callback are removed, so only the
                        // turntable opens, 90 s after the report.
                        if (isShowTurntable && DataManager.getInstance().mUserData.getIsLottery() > 0) {
                            isShowTurntable = false;
                            mHandler.removeCallbacks(runnableCoupon);
                            mHandler.removeCallbacks(runnableTurntable);
                            mHandler.postDelayed(runnableTurntable, 90000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the helper page URL from the public params plus session token, uid and current role,
     * routed to the red packet view, and opens it in SYWebViewActivity; isCreateRole is always 1
     * and roleCreateTime is added only when roleId is not empty.
     */
    public void showRedPacket(Activity context) {
        GameRoleInfo roleInfo = DataManager.getInstance().getGameRoleInfo();
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(context);
        map.put("token", DataManager.getInstance().mUserData.getToken());
        map.put("userId", ShuiyuSDK.getInstance().getUid());
        map.put("serverId", roleInfo.getServerId()); // 区服id
        map.put("serverName", roleInfo.getServerName()); // 区服名称
        map.put("roleId", roleInfo.getRoleId());
        map.put("roleName", roleInfo.getRoleName());
        map.put("roleLevel", roleInfo.getRoleLevel()); // 角色等级
        map.put("isCreateRole", String.valueOf(1));
        if (!TextUtils.isEmpty(roleInfo.getRoleId()))
            map.put("roleCreateTime", roleInfo.getRoleCreateTime());
        map.put("imgUrl", DataManager.getInstance().mUserData.getHongBaoGifAndroidUrl());
        String url = "https://helper.example/helperSdk/" + SYUtils.createUrl(map) + "&#/redPacket";
        Intent intent = new Intent(context, SYWebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    /**
     * Builds the URL like showRedPacket and adds the lottery value; the landscape route is chosen
     * when the activity's orientation is landscape, and the portrait route otherwise.
     */
    public void showTurntable(Activity context) {
        GameRoleInfo roleInfo = DataManager.getInstance().getGameRoleInfo();
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(context);
        map.put("token", DataManager.getInstance().mUserData.getToken());
        map.put("userId", ShuiyuSDK.getInstance().getUid());
        map.put("showTurntable", DataManager.getInstance().mUserData.getIsLottery() + "");
        map.put("serverId", roleInfo.getServerId());
        map.put("serverName", roleInfo.getServerName());
        map.put("roleId", roleInfo.getRoleId());
        map.put("roleName", roleInfo.getRoleName());
        map.put("roleLevel", roleInfo.getRoleLevel());
        String url = "";
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏页面
            url = "https://helper.example/helperSdk/" + SYUtils.createUrl(map) + "&#/turntable2";
        } else {
            url = "https://helper.example/helperSdk/" + SYUtils.createUrl(map) + "&#/turntable";
        }
        Intent intent = new Intent(context, SYWebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }

    /**
     * Password-recovery dialog; findPWD replaces the reference on each call, and the listeners
     * dismiss the current one.
     */
    public Dialog dialog;
    /**
     * findUsername and findPhone are filled from the getpassword response just before
     * ResetPasswordFragment is added.
     */
    public String findUsername;
    public String findPhone;

    /**
     * The layout variant follows Constants.sdkStyle, with a default layout for any other style;
     * the dialog ignores back and outside touches, so only its buttons close it.
     */
    public void findPWD(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        if (Constants.sdkStyle.equals("style2001")) {
            dialogView = inflater.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_find_password_a"), null, false);
        } else if (Constants.sdkStyle.equals("style3102")) {
            dialogView = inflater.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_find_password_b"), null, false);
        } else {
            dialogView = inflater.inflate(SYUtils.getResId(context, "R.layout.sy_dialog_find_password"), null, false);
        }
        int resId = SYUtils.getResId(context, "R.style.sy_dialog_style");
        dialog = new Dialog(context, resId);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 账号
        final SYEditText sy_ed_account = dialogView.findViewById(SYUtils.getResId(context, "R.id.sy_ed_account"));
        TextView tv_custom = dialogView.findViewById(SYUtils.getResId(context, "R.id.sy_tv_custom"));
        tv_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a customer URL in the init data, the web page opens and the dialog stays;
                // otherwise the customer fragment is requested and the dialog closes.
                SYBaseInfo.sendActionMark("sdkService");
                InitData initData = (InitData) DataManager.getInstance().getData("initData");
                if (initData != null && !TextUtils.isEmpty(initData.getCustomerUrl())) {
                    Intent intent = new Intent(mActivity, SYWebViewActivity.class);
                    intent.putExtra("weburl", initData.getCustomerUrl());
                    mActivity.startActivity(intent);
                } else {
                    openCustom(context);
                    dialog.dismiss();
                }
            }
        });
        Button btn_close = dialogView.findViewById(SYUtils.getResId(context, "R.id.sy_top_iv_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btn_next = dialogView.findViewById(SYUtils.getResId(context, "R.id.sy_btn_next"));
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SYUtils.closeSoftInput(context);
                String sAccount = sy_ed_account.getText().toString();
                // An empty account stops here with a toast, before any request is sent.
                if (TextUtils.isEmpty(sAccount)) {
                    ToastUtils.showToast(context, SYUtils.getLanguage(context, "sy_toast_text_input_username"));
                    return;
                }

                SortedMap<String, String> map = SYBaseInfo.getPublicParams(mActivity);
                map.put("username", sAccount);
                UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/getpassword", map, new RequestCallBack.CallBackJSONObject() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        Log.d("SYSDK-1.1.11", "/api/sdk/getpassword onFailure code = " + code + "; errorMessage = " + errorMessage);
                        ToastUtils.showToast(context, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            findUsername = result.getString("username");
                            findPhone = result.getString("phone");
                            // context must be a FragmentActivity or this cast throws; the dialog
                            // closes only after the fragment is added, and a missing field leaves
                            // it open with a parsing toast.
                            SYFragmentManager.getInstance((FragmentActivity) context).add(new ResetPasswordFragment());
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, SYUtils.getLanguage(context, "sy_toast_parsing_failed"));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Stores the response body under the request path as its data key, then adds CustomFragment;
     * the cast requires a FragmentActivity, and failures only show a toast.
     */
    public void openCustom(final Activity context) {
        SortedMap<String, String> map = SYBaseInfo.getPublicParams(mActivity);
        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/customer", map, new RequestCallBack.CallBackJSONObject() {
            @Override
            public void onFailure(int code, String errorMessage) {
                ToastUtils.showToast(context, errorMessage);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String body = result.getString("body");
                    DataManager.getInstance().putData("/api/sdk/customer", body);
                    SYFragmentManager.getInstance((FragmentActivity) context).add(new CustomFragment());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, SYUtils.getLanguage(context, "sy_toast_parsing_failed"));
                }
            }
        });
    }

    /**
     * Shows the verification fragment only when the node value is 2 and the verify switch is
     * non-zero; otherwise the given activity is finished.
     */
    public void checkRealnameVerify(FragmentActivity activity) {
        if (DataManager.getInstance().mUserData.getRealNameNode() == 2
                && DataManager.getInstance().mUserData.getIsOpenRealNameVerify() != 0) {
            SYFragmentManager.getInstance(activity).add(new RNVerifyFragment());
        } else {
            activity.finish();
        }
    }

    /**
     * Sets the user center route to service before opening UserCenterActivity from mActivity.
     */
    public void toService() {
        SYBaseInfo.getInstance().userCenterRouting = "service";
        Intent intent = new Intent();
        intent.setClass(mActivity, UserCenterActivity.class);
        mActivity.startActivity(intent);
    }
}
