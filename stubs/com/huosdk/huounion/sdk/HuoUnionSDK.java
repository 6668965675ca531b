// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/** Application-level entry points; the stand-in has nothing to set up at application level. */
public class HuoUnionSDK {
    private static final HuoUnionSDK INSTANCE = new HuoUnionSDK();

    public static HuoUnionSDK getInstance() {
        return INSTANCE;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        Log.d("HuoUnionStub", "onAppAttachBaseContext");
    }

    public void onAppCreate(Application application) {
        Log.d("HuoUnionStub", "onAppCreate");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("HuoUnionStub", "onConfigurationChanged");
    }
}
