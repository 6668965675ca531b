/*
 * Describes one purchase request: the caller's order number, notify URL, goods id and name, extra
 * parameters, count and price. Count is stored as a string while price is a double, so callers
 * convert count themselves. Price starts at 0.0 and every string at null.
 */
package com.valrevo.shuiyusdk.modle;

public class OrderInfo {
    private String cpOrderNo;
    private String payNotifyUrl;
    private String goodsId;
    private String goodsName;
    private String extrasParams;
    private String count;
    /**
     * A double cannot hold every decimal amount exactly, for example 0.1 is stored as an
     * approximation, so any code turning price into text decides the rounding.
     */
    private double price;

    public String getCount() {
        return count;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
