/*
 * Shows at most one spinning full-screen loading dialog at a time, through static show and hide
 * calls that share the loadDialog field. show builds and displays a new dialog only when none is
 * showing and the target activity is not finishing, and falls back to the SDK manager's main
 * activity for a null context. hide dismisses the dialog if it is still showing and clears the
 * field in its finally block, so the next show always builds afresh. Dismissal by the back key is
 * opt-in per dialog.
 */
package com.valrevo.shuiyusdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.utils.SYUtils;

public class LoadingDialog extends Dialog {

    /**
     * The single tracked instance; show ignores new requests while it is showing, and hide resets
     * it to null.
     */
    private static LoadingDialog loadDialog;

    private boolean backCancelable;

    private final Animation animation;

    public LoadingDialog(Context context, String loadMsg, boolean backCancelable) {
        super(context, SYUtils.getResId(context,"R.style.sy_dialog_style_fullscreen"));
        setContentView(SYUtils.getResId(context,"R.layout.sy_dialog_loading"));

        // Read by onKeyDown to decide whether back closes the dialog.
        this.backCancelable = backCancelable;
        // 设置此Dialog不可通过 返回键 或者 点击其它区域 的方式退出。
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The tip label is only made visible for a non-empty message; otherwise it keeps the
        // layout's own visibility.
        if (null != loadMsg && loadMsg.length() > 0) {
            TextView tipTextView = findViewById(SYUtils.getResId(context,"R.id.sy_tv_load_tip"));
            tipTextView.setText(loadMsg);
            tipTextView.setVisibility(View.VISIBLE);
        }
        ImageView img = findViewById(SYUtils.getResId(context,"R.id.sy_iv_load_image"));
        // Spins the image about its own centre (0.5 of its width and height), one full turn per
        // 2000 ms, repeating until cancelled in onDetachedFromWindow.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        img.startAnimation(animation);
    }


    /**
     * 隐藏加载的dialog
     *
     */
    public static void hide(Context context) {

        try {
            // When the caller's activity is finishing, the reference is dropped without calling
            // dismiss.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                loadDialog = null;
                return;
            }

            if (null == loadDialog || !loadDialog.isShowing()) {
                return;
            }

            // The dialog's own context can differ from the one passed to hide, so it is checked
            // separately before dismissing.
            Context curContext = loadDialog.getContext();
            if (curContext instanceof Activity) {
                if (((Activity) curContext).isFinishing()) {
                    loadDialog = null;
                    return;
                }

            }

            loadDialog.dismiss();
            loadDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clears the field even when dismiss throws, so a failed hide never blocks a later
            // show.
            loadDialog = null;
        }

    }


    /**
     * 显示等待的bialog
     *
     * @param context    上下文context
     */
    public static void show(Context context) {
        show(context, "");
    }


    /**
     * 显示等待的bialog
     *
     * @param context    上下文context
     * @param msg   等待的消息
     */
    public static void show(Context context, String msg) {
        show(context, msg, false);
    }


    /**
     * 显示等待的bialog
     *
     * @param context    上下文context
     * @param msg   等待的消息
     * @param backCancelable 为 true 时可通过返回键关闭
     */
    public static void show(Context context, String msg, boolean backCancelable) {

        // A null context falls back to the main activity held by the SDK manager.
        if (context == null) {
            context = SDKManager.getManager().mainActivity;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // A second show while one is displayed is ignored, so the first dialog keeps its message
        // and back-key setting.
        if (null != loadDialog && loadDialog.isShowing()) {
            return;
        }

        loadDialog = new LoadingDialog(context, msg, backCancelable);
        loadDialog.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite rotation once the dialog leaves the window.
        if (null != animation) {
            animation.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses only when backCancelable is true. Otherwise the key goes to Dialog's own
        // handling, where setCancelable(false) keeps it open.
        if (keyCode == KeyEvent.KEYCODE_BACK && backCancelable) {
            this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
