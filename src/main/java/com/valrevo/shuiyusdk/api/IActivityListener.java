package com.valrevo.shuiyusdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/// <summary>
/// <b>代理Activity监听器接口（Activity生命周期）</b>
/// <br />
/// <b>中文（CN）：</b><br />
/// 接口定义了Activity生命周期中的各种方法
/// <br />
/// <b>English：</b><br />
///	Interface definitions defining methods in the Activity life cycle
/// </summary>
public interface IActivityListener {
	/**
	 * 当Activity被创建时被调用
	 * 
	 * @param activity
	 */
	void onCreate(Activity activity);

	/**
	 * 当Activity的生命周期切换到onStart()时被调用 <br />
     * 注意：该方法会在onCreate()之后被调用
     * 
	 * @param activity
	 */
	void onStart(Activity activity);

	/**
	 * 当Activity的生命周期切换到onResume()时被调用 <br />
     * 注意： 该方法会在onStart()之后被调用
     * 
	 * @param activity
	 */
	void onResume(Activity activity);

	/**
	 * 当Activity的生命周期切换到onPause()时被调用 <br />
     * 注意：根据Activity的生命周期，该方法会在onResume()之后，onStop()之前被调用
     * 
	 * @param activity
	 */
	void onPause(Activity activity);

	/**
	 * 当Activity的生命周期切换到onStop()时被调用 <br />
     * 注意：根据Activity的生命周期，该方法会在onPause()之后，onDestroy()之前被调用
     * 
	 * @param activity
	 */
	void onStop(Activity activity);

	/**
	 * 当Activity的生命周期切换到onDestroy()时被调用 <br />
     * 注意：根据Activity的生命周期，该方法会在onStop()之后被调用
     * 
	 * @param activity
	 */
	void onDestroy(Activity activity);

	/**
	 * 当Activity的生命周期切换到onRestart()时被调用 <br />
     * 注意：根据Activity的生命周期，该方法会在onStop()之后，onStart()之前被调用
     * 
	 * @param activity
	 */
	public void onRestart(Activity activity);

	/**
	 * 当手机设备发生back键按钮事件时调用
	 * 
	 */
	void onBackPressed(Activity activity);

	/**
	 * 在开启新的Activity后，调用该方法来获取Activity状态的存储量<br />
	 * 参考 {@link #Activity.onSaveInstanceState(Bundle outState)}
	 * 
	 * @param outState
	 *            这里面维护数据的集合。
	 * @param activity
	 * @see {@link #Activity.onSaveInstanceState(Bundle outState)}
	 */
	void onSaveInstanceState(Activity activity, Bundle outState);

	/**
	 * 因设备配置参数的改变，重新启动Activity到活动状态时调用此方法
	 * @param activity
	 * @param newConfig
	 */
	void onConfigurationChanged(Activity activity, Configuration newConfig);


	/**
	 * 当设备设置itent时调用
	 * 
	 * @param intent
	 *            获取设备intent
	 */
	void onNewIntent(Intent intent);

	/**
	 * 处理Activity的intent
	 * 
	 * @param activity
	 */
	void handleIntent(Activity activity);

	/**
	 *
	 * 回调方法
	 * @param activity
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults);


	/**
	 * 回调方法
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
