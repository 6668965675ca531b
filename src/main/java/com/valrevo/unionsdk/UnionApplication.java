/*
 * Receives proxied application lifecycle callbacks through IApplicationListener and forwards each
 * one to the HuoUnionSDK singleton. Each callback runs the matching Application superclass method
 * first, logs under a fixed tag, then hands the same arguments to the SDK.
 */
package com.valrevo.unionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionSDK;
import com.valrevo.shuiyusdk.api.IApplicationListener;

public class UnionApplication extends Application implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Attaching the base context first means this application already has a usable context
        // when it is passed to the SDK.
        super.attachBaseContext(base);
        Log.d("SYSDK-1.1.11", "UnionApplication onProxyAttachBaseContext");
        HuoUnionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("SYSDK-1.1.11", "UnionApplication onProxyConfigurationChanged");
        HuoUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyCreate() {
        // The framework's onCreate runs before the SDK's, so the application is initialised when
        // the SDK receives it.
        super.onCreate();
        Log.d("SYSDK-1.1.11", "UnionApplication onProxyCreate");
        HuoUnionSDK.getInstance().onAppCreate(this);
    }
}
