package com.valrevo.shuiyusdk.api;

import android.content.Context;
import android.content.res.Configuration;

/// <summary>
/// <b>代理Activity监听器接口（Application生命周期）</b>
/// <br />
/// <b>中文（CN）：</b><br />
/// 接口定义了Application生命周期中的各种方法
/// <br />
/// <b>English：</b><br />
///	Interface definitions defining methods in the Application life cycle
/// </summary>
public interface IApplicationListener {

    /**
     * 封装Application的attachBaseContext方法，需要在代理的attachBaseContext中实现
     * @param base
     */
    void onProxyAttachBaseContext(Context base);

    /**
     * 封装Application的onCreate方法，需要在代理的onCreate中实现
     */
    void onProxyCreate();

    /**
     * 封装Application的onConfigurationChanged方法，需要在代理的onConfigurationChanged中实现
     * @param newConfig
     */
    void onProxyConfigurationChanged(Configuration newConfig);

}
