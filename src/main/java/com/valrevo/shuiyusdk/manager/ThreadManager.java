package com.valrevo.shuiyusdk.manager;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    private static Handler mMainHandler;

    /**
     * 主线程 Handler，用于从任意线程切回 UI 线程
     */
    public static synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
}
