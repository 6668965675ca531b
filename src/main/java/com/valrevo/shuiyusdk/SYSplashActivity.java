/*
 * Launcher activity that starts the class named by meta-data key SHUIYU_MAINACTIVITY, then
 * finishes; if the key is missing or loading fails it only logs.
 */
package com.valrevo.shuiyusdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valrevo.shuiyusdk.manager.SDKManager;

public class SYSplashActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!SDKManager.getManager().metaData.containsKey("SHUIYU_MAINACTIVITY")){
			Log.d("SYSDK-1.1.11", "请正确配置SHUIYU_MAINACTIVITY");
			return;
		}
		try{
			String className = SDKManager.getManager().metaData.getString("SHUIYU_MAINACTIVITY");
			Log.d("SYSDK-1.1.11", "SHUIYU_MAINACTIVITY = " + className);
			Class<?> cls = Class.forName(className);
			startActivity(new Intent(this,cls));
			// Finishing removes the splash from the back stack.
			finish();
		}catch (Exception e){
			e.printStackTrace();
			Log.d("SYSDK-1.1.11", "请正确配置SHUIYU_MAINACTIVITY");
		}
	}
}
