// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

/** Holds the game's callback; every answer is posted to the main thread, as a channel SDK does. */
public class HuoUnionHelper {
    private static final HuoUnionHelper INSTANCE = new HuoUnionHelper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private IHuoUnionSDKCallback mCallback;

    public static HuoUnionHelper getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public IHuoUnionSDKCallback getCallback() {
        return mCallback;
    }

    /** Posts the callback call to the main thread. */
    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean landscape) {
        mActivity = activity;
        mCallback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onInitResult(1, "init success");
            }
        });
    }

    /** The stand-in has no exit page of its own: the exit is confirmed. */
    public void exitGame() {
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onExitGameResult(1);
            }
        });
    }

    public void showDefaultExitUI() {
        exitGame();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }
}
