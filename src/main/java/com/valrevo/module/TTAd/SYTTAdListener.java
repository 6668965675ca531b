/*
 * Contract that an ad plugin class implements so SYTTAdManager can load it.
 */
package com.valrevo.module.TTAd;

import android.app.Activity;
import android.content.Context;

/**
 * 功能：穿山甲广告的接口类
 */
public interface SYTTAdListener {

    void doInit(Context application);
    void showAd(Activity activity);

}
