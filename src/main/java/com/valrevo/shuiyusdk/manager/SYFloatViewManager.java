/*
 * Keeps one lazily created float view behind a process-wide singleton and gates showing and hiding
 * it with two public flags. init must run first, because show, hide and onManualHide all skip
 * their work while no view exists. showState stops a second show call from re-showing a view that
 * is already visible. manualHide, once set by onManualHide, makes show return early until
 * something resets it, and onManualHide also registers the shake listener on the SDK manager's
 * main activity.
 */
package com.valrevo.shuiyusdk.manager;

import android.content.Context;
import android.util.Log;

import com.valrevo.shuiyusdk.base.ShakeHelper;
import com.valrevo.shuiyusdk.floatview.SYFloatView;

public class SYFloatViewManager {

    private static SYFloatViewManager instance;
    private SYFloatView floatView;
    public boolean showState = false;//悬浮球显示状态
    public boolean manualHide = false;//手动 摇一摇调用

    /**
     * Created on the first call; later calls return the same object until destroy clears it.
     */
    public static SYFloatViewManager getInstance() {
        if (instance == null)
            instance = new SYFloatViewManager();
        return instance;
    }

    public void destroy() {
        // Only the singleton reference is dropped, so the next getInstance builds a new manager
        // with no view and both flags false, and init must run again.
        instance = null;
    }

    public void hide() {
        Log.d("SYSDK-1.1.11","floatview hide");
        if (floatView != null) {
            floatView.hideFloatView();
            // Clears showState but leaves manualHide alone, so a manual hide keeps blocking show
            // after this.
            showState = false;
        }
    }

    public void init(Context context) {
        Log.d("SYSDK-1.1.11","floatview init");
        // The view is built only on the first call; later calls keep the existing view and ignore
        // the new context.
        if (floatView == null) {
            floatView = new SYFloatView(context);
            floatView.setAnimDuration(0);
            floatView.setHideDelay(3500);
            showState = false;
        }
    }

    /*
     * 手动 摇一摇调用
     */
    public void onManualHide() {
        Log.d("SYSDK-1.1.11","floatview hide2");
        if (floatView != null) {
            floatView.hideFloatView();
            showState = false;
            manualHide = true;

            //摇一摇调用注册
            ShakeHelper.getInstance().registerListener(SDKManager.getManager().mainActivity);
        }
    }

    /*
     * 回收SYFloatView
     */
    @Deprecated
    public void recycle() {
        floatView.recycle();
    }

    public void show(boolean showFull) {
        Log.d("SYSDK-1.1.11","floatview show");

        // A manual hide overrides every show request, whatever showFull is.
        if (manualHide) {
            return;
        }

        if (showState) {
            return;
        }

        if (floatView != null) {
            floatView.showFloatView(showFull);
            showState = true;
        }
    }

}
