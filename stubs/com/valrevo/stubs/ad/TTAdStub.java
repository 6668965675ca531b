// Stand-in for a TT (Pangle) ad plugin, written for this project (loaded by SYTTAdManager.initPlugin
// from meta-data SHUIYU_MODULE_TTAD).
package com.valrevo.stubs.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valrevo.module.TTAd.SYTTAdListener;

/** SYTTAdManager has no result callback, so a shown ad is only logged. */
public class TTAdStub implements SYTTAdListener {
    private boolean mInited;

    @Override
    public void doInit(Context application) {
        mInited = true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.d("TTAdStub", mInited ? "ad shown" : "ad sdk not initialised");
    }
}
