package com.valrevo.shuiyusdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.modle.SDKParams;
import com.valrevo.shuiyusdk.utils.AssetsUtil;

public class PluginFactory {

    private static PluginFactory mInstance;

    public static synchronized PluginFactory getInstance() {
        if (mInstance == null) {
            mInstance = new PluginFactory();
        }
        return mInstance;
    }

    /**
     * assets/shuiyu_sdk/sy_sdk_config.properties 中的配置；文件不存在时为空
     */
    public SDKParams getSDKConfig(Context context) {
        return new SDKParams(AssetsUtil.getAssetPropConfig(context, Constants.ASSETS_SY_SDK_CONFIG));
    }

    /**
     * AndroidManifest.xml 中 application 的 meta-data；没有时为空 Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
