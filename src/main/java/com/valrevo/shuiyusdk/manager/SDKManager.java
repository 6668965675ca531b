/*
 * Holds app-wide SDK setup as a singleton. The constructor loads the SDK config and manifest
 * meta-data through PluginFactory, and initSDKConfig uses them to choose own-platform or union
 * mode, pick a BaseSDK, set the SDK style and start any ad modules listed in meta-data.
 * getInstance(context) has to run before getManager, which throws if no instance exists yet.
 */
package com.valrevo.shuiyusdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valrevo.module.GDTAd.SYGDTAdManager;
import com.valrevo.module.TTAd.SYTTAdManager;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.modle.SDKParams;
import com.valrevo.shuiyusdk.plugin.PluginFactory;
import com.valrevo.shuiyusdk.unionsdk.BaseSDK;
import com.valrevo.shuiyusdk.unionsdk.BaseUser;
import com.valrevo.shuiyusdk.utils.AssetsUtil;

import java.util.Objects;

public class SDKManager {

    private static SDKManager mInstance = null;

    private Context appContext = null;
    private SDKParams sdkConfig = null;
    private BaseSDK mBaseSDK = null ;
    public Bundle metaData = null;
    public Activity mainActivity = null ;

    /**
     * Only the first context passed in is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static SDKManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SDKManager(context);
        }

        return mInstance;
    }

    public static SDKManager getManager() {
        // Throws NullPointerException with this message if getInstance(context) has not created
        // the instance yet.
        Objects.requireNonNull(mInstance, "Please create(context) method before SDKManager use");
        return mInstance;
    }

    private SDKManager(Context context) {
        appContext = context;
        sdkConfig = PluginFactory.getInstance().getSDKConfig(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
    }

    public void initSDKConfig(Context context) {
        // Only the mark "shuiyu" selects own-platform mode; any other value switches to union
        // mode.
        if (sdkConfig.getString("PLATFORM_MARK").equals("shuiyu")) {
            SDKPresent.getInstance().isUnionSDK = false;
        }
        else {
            SDKPresent.getInstance().isUnionSDK = true;

            // When reflection succeeds, newBaseSDKInstance runs a second time and the second
            // result is stored; when it fails, BaseSDK.getInstance() is used instead.
            if (newBaseSDKInstance() != null) {
                mBaseSDK = newBaseSDKInstance();
            }
            else {
                mBaseSDK = BaseSDK.getInstance();
            }
        }

        Constants.sdkStyle = sdkConfig.getString("SDK_STYLE");

        //加载module
        if (metaData.containsKey("SHUIYU_MODULE_GDTAD")) {
            String GDTAdProxy = metaData.getString("SHUIYU_MODULE_GDTAD");
            Log.d("SYSDK-1.1.11", "GDTAdProxy = " + GDTAdProxy);

            SYGDTAdManager.initPlugin(GDTAdProxy);
        }

        if (metaData.containsKey("SHUIYU_MODULE_TTAD")) {
            String TTAdProxy = metaData.getString("SHUIYU_MODULE_TTAD");
            Log.d("SYSDK-1.1.11", "TTAdProxy = " + TTAdProxy);

            SYTTAdManager.initPlugin(TTAdProxy);
        }
    }

    public BaseSDK getBaseSDK() {
        return mBaseSDK;
    }

    public String getChannelID(Context context) {
        // Reads the channel id from an asset file; a missing or empty file gives "default".
        String channelID = AssetsUtil.getAssetConfigs(context, "shuiyu_sdk/channel_id.txt");
        if (TextUtils.isEmpty(channelID)) {
            channelID = "default";
        }
        return channelID;
    }

    public SDKParams getSDKConfig() {
        return sdkConfig;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    //反射获取第三方SDK
    public BaseSDK newBaseSDKInstance() {
        BaseSDK baseSDK = null;
        try {
            String className = "com.valrevo.unionsdk.UnionUser";
            BaseUser unionUser = (BaseUser)Class.forName(className).newInstance();
            baseSDK = unionUser.getBaseSDK();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return baseSDK;
    }
}
