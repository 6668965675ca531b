// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.pay;

import com.huosdk.huounion.sdk.HuoUnionHelper;

/** Billing is not rebuilt: every order is answered as unpaid. */
public class HuoUnionPay {
    private static final HuoUnionPay INSTANCE = new HuoUnionPay();

    public static HuoUnionPay getInstance() {
        return INSTANCE;
    }

    public void pay(final Order order) {
        HuoUnionHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HuoUnionHelper.getInstance().getCallback().onPayFail(-1,
                        "order " + order.cpOrderId + " (" + order.productCnt + " x " + order.productName + ", "
                                + order.productPrice + " " + order.currency + ") unpaid");
            }
        });
    }
}
