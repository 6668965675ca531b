/*
 * Subclasses supply their owning BaseSDK through getOwnerSDK, which getBaseSDK returns unchanged.
 */
package com.valrevo.shuiyusdk.unionsdk;

/**
 * 渠道用户模块基类：子类（UnionUser）给出所属的渠道SDK，SDKManager 通过反射创建子类后取 getBaseSDK()。
 */
public abstract class BaseUser {

    protected abstract BaseSDK getOwnerSDK();

    public BaseSDK getBaseSDK() {
        return getOwnerSDK();
    }
}
