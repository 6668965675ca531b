// Stand-in for a GDT rewarded-video ad plugin, written for this project (loaded by SYGDTAdManager.initPlugin
// from meta-data SHUIYU_MODULE_GDTAD).
package com.valrevo.stubs.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.valrevo.module.GDTAd.SYGDTAdListener;
import com.valrevo.module.GDTAd.SYGDTAdManager;

import java.util.UUID;

/**
 * A shown ad is watched to the end: SYGDTAdManager.mAdCallBack gets onReward (a reward transaction id)
 * and then onADClose. Before doInit it reports onError.
 */
public class GDTAdStub implements SYGDTAdListener {
    private boolean mInited;

    @Override
    public void doInit(Context application) {
        mInited = true;
    }

    @Override
    public void showAd(Activity activity) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mInited) {
                    SYGDTAdManager.mAdCallBack.onError("ad sdk not initialised");
                    return;
                }
                SYGDTAdManager.mAdCallBack.onReward(UUID.randomUUID().toString());
                SYGDTAdManager.mAdCallBack.onADClose();
            }
        });
    }
}
