/*
 * Contract that an ad plugin class implements so SYGDTAdManager can load it.
 */
package com.valrevo.module.GDTAd;

import android.app.Activity;
import android.content.Context;

/**
 * 功能：广点通广告的接口类
 */
public interface SYGDTAdListener {

    void doInit(Context application);
    void showAd(Activity activity);
}
