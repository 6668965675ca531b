// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.pay;

/** A channel payment order. */
public class Order {
    String cpOrderId, currency, productName, ext, productDesc, productId;
    float productPrice;
    int productCnt, isStandard;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setProductPrice(float productPrice) { this.productPrice = productPrice; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setExt(String ext) { this.ext = ext; }
    public void setProductCnt(int productCnt) { this.productCnt = productCnt; }
    public void setIsStandard(int isStandard) { this.isStandard = isStandard; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setProductId(String productId) { this.productId = productId; }
}
