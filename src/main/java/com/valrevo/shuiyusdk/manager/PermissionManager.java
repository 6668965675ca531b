/*
 * Handles the first-run privacy consent dialog and runtime permission requests.
 * showPermissionDialog stores the context and listener and calls agree at once when the consent
 * flag in SharedPreferences is set. Otherwise it fetches privacy and agreement URLs for the
 * package and, when both are present, shows a dialog whose buttons write or clear the flag.
 * Permission requests go through a headless PermissionFragment attached to the caller's
 * FragmentManager and reused for later requests. The listener, context and dialog views are
 * instance fields shared by showPermissionDialog, showDialog and the click listener, so showDialog
 * relies on mContext already being set.
 */
package com.valrevo.shuiyusdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.PermissionActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.permission.PermissionCallback;
import com.valrevo.shuiyusdk.permission.PermissionFragment;
import com.valrevo.shuiyusdk.utils.SYUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManager {
    /**
     * Created on the first getInstance call and then kept as a static, so the stored listener,
     * context and dialog views outlive each call.
     */
    public static PermissionManager mInstance;

    public static PermissionManager getInstance() {
        if (mInstance == null)
            mInstance  =  new PermissionManager();

        return mInstance;
    }

    private static final String TAG_PERMISSION = "TAG_PERMISSION";

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it.
     */
    public static final String KEY_PERMISSION_STATE = "sy_sp_permission_state";

    /**
     * Holds fragments that have just been added, keyed by their FragmentManager, so a request made
     * before the tag lookup can find the fragment reuses it instead of adding a second one.
     */
    private static Map<FragmentManager, PermissionFragment> pendingPermissionFragments = new ConcurrentHashMap<>();

    private ShuiyuSDK.PermissionListener mPermissionListener;
    private String mPrivacy = "";
    private String mAgreement = "";
    private Dialog mDialog;
    private TextView sy_tv_protocol;
    private TextView sy_tv_privacy;
    private Button sy_button_left;
    private Button sy_button_right;

    private Context mContext;

    public void beginRequestPermissions(Activity caller, PermissionCallback callback) {
        // Asks for phone state and external storage write in one request, so the callback gets
        // both results together.
        String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(caller, permissions, callback);
    }
    /**
     * A null caller returns silently, and the callback is then never invoked.
     */
    private static void requestPermissions(Activity caller, String[] permissions, PermissionCallback callback) {
        if (caller == null)
            return;

        FragmentManager fragmentManager = caller.getFragmentManager();
        PermissionFragment permissionFragment = getPermissionFragment(fragmentManager);
        permissionFragment.requestMyPermissions(permissions, callback);
    }

    /**
     * 获取权限结果callbackFragment
     * @return PermissionFragment
     */
    private static PermissionFragment getPermissionFragment(FragmentManager fragmentManager) {
        // Looks up the fragment by tag first, then in the pending map, and creates one only if
        // both miss.
        PermissionFragment permissionFragment = (PermissionFragment)fragmentManager.findFragmentByTag(TAG_PERMISSION);
        if (permissionFragment == null) {
            permissionFragment = pendingPermissionFragments.get(fragmentManager);
            if (permissionFragment == null) {
                permissionFragment = PermissionFragment.newInstance();
                pendingPermissionFragments.put(fragmentManager, permissionFragment);
                // commitAllowingStateLoss lets the add go through even after the activity saved
                // its state, and executePendingTransactions attaches the fragment at once so it
                // can request permissions right away.
                fragmentManager.beginTransaction().add(permissionFragment, TAG_PERMISSION).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionFragment;
    }

    /**
     * item的监听事件
     */
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id  ==  sy_tv_protocol.getId()) {
                Intent intent = new Intent(mContext, PermissionActivity.class);
                intent.putExtra("weburl", mAgreement);
                mContext.startActivity(intent);
            } else if (id == sy_tv_privacy.getId()) {
                Intent intent = new Intent(mContext, PermissionActivity.class);
                intent.putExtra("weburl", mPrivacy);
                mContext.startActivity(intent);
            } else if (id == sy_button_left.getId()) {
                mDialog.dismiss();
                // On refusal the listener is told first, then the flag is cleared so the dialog
                // appears again on the next launch.
                mPermissionListener.disagree();
                clearShowRule(mContext);

            } else if (id == sy_button_right.getId()) {
                mDialog.dismiss();
                // The flag is written before agree is called, so anything the listener triggers
                // already sees consent as stored.
                putShowRule(mContext);
                mPermissionListener.agree();

            }
        }
    };

    /**
     * 判断
     */
    public boolean hasShowRule(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_PERMISSION_STATE, Context.MODE_PRIVATE);
        // Defaults to false, so on a first install the consent flow runs.
        return sharedPreferences.getBoolean(KEY_PERMISSION_STATE,false);
    }
    /**
     * 提交
     */
    public void putShowRule(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_PERMISSION_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes to disk synchronously, so the flag is saved before the caller goes on; its
        // boolean result is ignored.
        editor.putBoolean(KEY_PERMISSION_STATE, true).commit();
    }
    /**
     * 清除
     */
    public void clearShowRule(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_PERMISSION_STATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_PERMISSION_STATE, false).commit();
    }
    /**
     * 展示对话框
     */
    public void showDialog() {
        // The layout, style and view ids are looked up by name through SYUtils.getResId, and the
        // dialog can be closed only through its buttons.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(SYUtils.getResId(mContext, "R.layout.sy_dialog_permission"), null, false);

        int styleId = SYUtils.getResId(mContext,"R.style.sy_dialog_style");
        mDialog = new Dialog(mContext, styleId);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.show();
        sy_tv_protocol = mDialog.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_protocol"));
        sy_tv_privacy = mDialog.findViewById(SYUtils.getResId(mContext,"R.id.sy_tv_privacy"));
        sy_button_left = mDialog.findViewById(SYUtils.getResId(mContext,"R.id.sy_button_left"));
        sy_button_right = mDialog.findViewById(SYUtils.getResId(mContext,"R.id.sy_button_right"));
        sy_tv_protocol.setOnClickListener(listener);
        sy_tv_privacy.setOnClickListener(listener);
        sy_button_left.setOnClickListener(listener);
        sy_button_right.setOnClickListener(listener);

    }

    public void showPermissionDialog(Context context, final ShuiyuSDK.PermissionListener permissionListener) {
        // The context is cast to Activity and stored on SDKManager, so it must be an Activity and
        // SDKManager must already be created, or this line throws.
        SDKManager.getManager().mainActivity = (Activity)context;
        mContext = context;
        mPermissionListener = permissionListener;

        // With consent already stored, the listener is told to agree and no network request is
        // made.
        if (hasShowRule(mContext)) {
            mPermissionListener.agree();
            return;
        }

        //包名
        String package_name = "";
        // If the package lookup fails, the name stays empty and the request is still sent with an
        // empty package parameter.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                package_name = packageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String privacyUrl = String.format(Constants.PRIVACY_HOST + "/apiH5/getPrivacyAgreement?package=%s", package_name);

        Log.d("SYSDK-1.1.11", "lUrl = " + privacyUrl);
        UrlHttpUtil.get(privacyUrl, new RequestCallBack.CallBackString() {
            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d("SYSDK-1.1.11", "onFailure code = " + errorCode + "; errorMessage = " + msg);
                // A network failure counts as agreement but does not store the flag, so the next
                // launch asks again.
                mPermissionListener.agree();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("SYSDK-1.1.11", "response = " + response.toString());

                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    mPrivacy = data.getString("privacy");
                    mAgreement = data.getString("agreement");

                    // If either URL is empty there is nothing to show, so consent is given and
                    // stored; here agree runs before the flag is written, the reverse of the
                    // button order.
                    if (mPrivacy.equals("") || mAgreement.equals("")) {
                        mPermissionListener.agree();
                        putShowRule(mContext);
                    }
                    else  {
                        showDialog();
                    }
                } catch (JSONException e) {
                    // A malformed response also counts as agreement without storing the flag.
                    Log.e("SYSDK-1.1.11",e.getMessage());
                    mPermissionListener.agree();
                }

            }
        });

    }
}
