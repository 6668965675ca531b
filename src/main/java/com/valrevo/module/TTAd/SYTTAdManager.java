/*
 * Loads an ad plugin by class name once per process and forwards init and show calls to it. Until
 * initPlugin succeeds, doInit and showAd do nothing. Unlike SYGDTAdManager, it keeps no callback
 * and has no instance.
 */
package com.valrevo.module.TTAd;

import android.app.Activity;
import android.app.Application;

/**
 * 功能：穿山甲广告的实现类
 */
public class SYTTAdManager {

    private static SYTTAdListener implListener = null;      // 穿山甲广告接口类

    /**
     * 动态加载广告代码
     */
    public static void initPlugin(String pluginName) {
        // Once a plugin is loaded, later calls are ignored whatever name they pass; a failed load
        // leaves the field null for a retry.
        if (implListener == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<SYTTAdListener> clazz = (Class<SYTTAdListener>) Class.forName(pluginName);
                implListener = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化广告
     */
    public static void doInit(Application application) {
        if (implListener != null) {
            implListener.doInit(application);
        }
    }

    /**
     * 显示广告
     */
    public static void showAd(Activity activity) {

        if (implListener != null) {
            implListener.showAd(activity);
        }
    }


}
