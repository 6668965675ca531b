/*
 * Loads an ad plugin by class name at run time and forwards init and show calls to it; both do
 * nothing while no plugin is loaded. initPlugin must run first. The plugin sits in a static field,
 * so one load serves the whole process. showAd also records the caller's callback in a static
 * field.
 */
package com.valrevo.module.GDTAd;

import android.app.Activity;
import android.app.Application;

import com.valrevo.shuiyusdk.ShuiyuSDK;

/**
 * 功能：广点通广告的实现类
 */
public class SYGDTAdManager {

    private static SYGDTAdListener implListener = null;		// 广点通广告接口类
    private static SYGDTAdManager mInstance = null;         // 广点通广告实例

    public static ShuiyuSDK.SYAdCallBack mAdCallBack;

    /**
     * 用于单例模式构造
     **/
    public static SYGDTAdManager getInstance() {
        // Lazily creates one shared instance under the class lock; the other members are static
        // and need no instance.
        synchronized (SYGDTAdManager.class) {
            if (mInstance == null) {
                mInstance = new SYGDTAdManager();
            }
            return mInstance;
        }
    }

    /**
     * 动态加载广告代码
     */
    public static void initPlugin(String pluginName){
        if (implListener == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<SYGDTAdListener> clazz = (Class<SYGDTAdListener>) Class.forName(pluginName);
                implListener = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化广告
     */
    public static void doInit(Application application){
        if(implListener!=null){
            implListener.doInit(application);
        }
    }

    /**
     * 显示广告
     */
    public static void showAd(Activity activity, ShuiyuSDK.SYAdCallBack callBack){

        // Stored before the plugin check, so it replaces the previous callback even when no plugin
        // is loaded.
        mAdCallBack = callBack;

        if(implListener!=null){
            implListener.showAd(activity);
        }
    }
}
