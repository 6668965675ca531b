/*
 * Shows a modal exit confirmation dialog and, once the user confirms, tears down the SDK managers
 * and tells the host through the SDK callback. exit() picks one of three layouts from
 * Constants.sdkStyle, then finds the two buttons by resource name; cancel only closes the dialog.
 * The dialog lives in a field so that both click listeners can dismiss it.
 */
package com.valrevo.shuiyusdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.utils.SYUtils;

/**
 * 退出管理类
 */

public class ExitManager {

    Dialog dialog;
    public static ExitManager mInstance;

    /**
     * The instance is created inside a lock on the class, so concurrent first calls still produce
     * one instance.
     */
    public static ExitManager getInstance() {
        synchronized (ExitManager.class) {
            if (mInstance == null) {
                mInstance = new ExitManager();
            }
        }
        return mInstance;
    }


    /**
     * Destroys the init, login, pay, data and float-ball managers in that order; InitManager and
     * DataManager both drop their singleton, so later getInstance() calls create new ones.
     */
    private void releaseResource(Activity activity) {
        InitManager.getInstance().destroy(); // 释放init资源
        LoginManager.getInstance().destroy(); // 释放login资源
        PayManager.getInstance().destroy(); // 释放pay资源
        DataManager.getInstance().destroy(); // 释放数据资源
        SYFloatViewManager.getInstance().destroy(); // 释放悬浮球资源
    }

    public void exit(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = null;
        if (Constants.sdkStyle.equals("style2001")) {
            //样式a
            dialogView = inflater.inflate(SYUtils.getResId(activity, "R.layout.sy_dialog_exit_a"), null, false);
        } else if (Constants.sdkStyle.equals("style3102")) {
            //样式b
            dialogView = inflater.inflate(SYUtils.getResId(activity, "R.layout.sy_dialog_exit_b"), null, false);
        } else {
            dialogView = inflater.inflate(SYUtils.getResId(activity, "R.layout.sy_dialog_exit"), null, false);
        }
        int dialogStyle = SYUtils.getResId(activity, "R.style.sy_dialog_style");
        dialog = new Dialog(activity, dialogStyle);
        dialog.setContentView(dialogView);
        // With both off, only the two buttons can close the dialog; the back key and taps outside
        // it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button cancel = dialogView.findViewById(SYUtils.getResId(activity, "R.id.sy_btn_exit_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button ok = dialogView.findViewById(SYUtils.getResId(activity, "R.id.sy_btn_exit_sure"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resources are released before onExit runs, so the host callback sees the
                // managers already torn down; the call is skipped when no callback is registered.
                dialog.dismiss();
                releaseResource(activity);
                if (SDKPresent.getInstance().mSDKCallBack!=null){
                    SDKPresent.getInstance().mSDKCallBack.onExit();
                }
            }
        });
        dialog.show();
    }

}
