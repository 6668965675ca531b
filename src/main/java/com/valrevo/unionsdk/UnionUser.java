/*
 * Returns the shared UnionBaseSDK singleton as the owning SDK for BaseUser.
 */
package com.valrevo.unionsdk;

import com.valrevo.shuiyusdk.unionsdk.BaseSDK;
import com.valrevo.shuiyusdk.unionsdk.BaseUser;

public class UnionUser extends BaseUser {

    @Override
    protected BaseSDK getOwnerSDK() {
        return UnionBaseSDK.getInstance();
    }

}
