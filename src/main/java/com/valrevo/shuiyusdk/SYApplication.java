/*
 * Application subclass that reflectively builds one fixed listener class during attach and
 * forwards the attach, configuration-change and create callbacks to it. The attach and create
 * callbacks are then also passed to the ShuiyuSDK singleton.
 */
package com.valrevo.shuiyusdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valrevo.shuiyusdk.api.IApplicationListener;

public class SYApplication extends Application {
	private IApplicationListener listener;

	/**
	 * Returns null on any caught failure, so each later forwarding call is skipped.
	 */
	private IApplicationListener initProxyApplication() {
		IApplicationListener listener = null;
		try {
			String appClsName = "com.valrevo.unionsdk.UnionApplication";
			Class<?> cls = Class.forName(appClsName);
			// newInstance needs an accessible no-argument constructor.
			listener = (IApplicationListener) cls.newInstance();

		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		return listener;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so the listener is resolved here and is ready
		// for the later callbacks.
		listener = initProxyApplication();
		if( listener!= null){
			listener.onProxyAttachBaseContext(base);
		}
		// This SDK call runs whether or not a listener was found.
		ShuiyuSDK.getInstance().AppAttachBaseContext(base);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( listener!= null){
			listener.onProxyConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if( listener!= null){
			listener.onProxyCreate();
		}
		ShuiyuSDK.getInstance().AppOnCreate(this);
	}

	
}
