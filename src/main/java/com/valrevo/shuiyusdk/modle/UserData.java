/*
 * Holds the account and feature data for the logged-in user. This covers identity strings such as
 * token, uid, username, game URL and bound phone, int switches for lottery, real-name checks,
 * phone binding, red box and vouchers, settings for a rolling broadcast with its list of texts,
 * and two coin balances. It is plain data; nothing here validates or derives values. wxTxt and
 * hongBaoGifAndroidUrl are public, so they can be changed without their setters.
 */
package com.valrevo.shuiyusdk.modle;

import java.util.List;

public class UserData {

    /**
     * Strings start null until set, so readers cannot tell a field that was never filled from one
     * set to null.
     */
    private String token, uid, username, gameUrl, bindPhone;
    /**
     * Switches are kept as ints, and the class attaches no meaning to 0 or 1; the reading code
     * decides which values enable a feature.
     */
    private int isLottery, realNameNode, isOpenBindPhone, isOpenRealNameVerify, isRedBox, voucherTSwitch;

    /**
     * Independent ints with no unit or range enforced, including radioBroadcastTime and
     * radioBroadcastShowTime.
     */
    private int radioBroadcastSwitch, radioBroadcastIsAutoClose, radioBroadcastIsOne, radioBroadcastTime, radioBroadcastShowTime;
    /**
     * The setter stores the caller's list reference and the getter returns it, so changes through
     * either side reach the same list; it is null until set.
     */
    private List<String> radioBroadcastTextarea;
    /**
     * Binary doubles: adding 0.1 and 0.2 gives 0.30000000000000004, so sums of coin and giveCoin
     * show such digits unless rounded.
     */
    private double coin, giveCoin;
    /**
     * Unlike the other fields these are public, so they can be read or written directly as well as
     * through their getters and setters.
     */
    public String wxTxt, hongBaoGifAndroidUrl;


    public String getBindPhone() {
        return bindPhone;
    }

    public double getCoin() {
        return coin;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public double getGiveCoin() {
        return giveCoin;
    }

    public String getHongBaoGifAndroidUrl() {
        return hongBaoGifAndroidUrl;
    }

    public int getIsLottery() {
        return isLottery;
    }

    public int getIsOpenBindPhone() {
        return isOpenBindPhone;
    }

    public int getIsOpenRealNameVerify() {
        return isOpenRealNameVerify;
    }

    public int getIsRedBox() {
        return isRedBox;
    }

    public int getRadioBroadcastIsAutoClose() {
        return radioBroadcastIsAutoClose;
    }

    public int getRadioBroadcastIsOne() {
        return radioBroadcastIsOne;
    }

    public int getRadioBroadcastShowTime() {
        return radioBroadcastShowTime;
    }

    public int getRadioBroadcastSwitch() {
        return radioBroadcastSwitch;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getRadioBroadcastTextarea() {
        return radioBroadcastTextarea;
    }

    public int getRadioBroadcastTime() {
        return radioBroadcastTime;
    }

    public int getRealNameNode() {
        return realNameNode;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public int getVoucherTSwitch() {
        return voucherTSwitch;
    }

    public String getWxTxt() {
        return wxTxt;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setGiveCoin(double giveCoin) {
        this.giveCoin = giveCoin;
    }

    public void setHongBaoGifAndroidUrl(String hongBaoGifAndroidUrl) {
        this.hongBaoGifAndroidUrl = hongBaoGifAndroidUrl;
    }

    public void setIsLottery(int isLottery) {
        this.isLottery = isLottery;
    }

    public void setIsOpenBindPhone(int isOpenBindPhone) {
        this.isOpenBindPhone = isOpenBindPhone;
    }

    public void setIsOpenRealNameVerify(int isOpenRealNameVerify) {
        this.isOpenRealNameVerify = isOpenRealNameVerify;
    }

    public void setIsRedBox(int isRedBox) {
        this.isRedBox = isRedBox;
    }

    public void setRadioBroadcastIsAutoClose(int radioBroadcastIsAutoClose) {
        this.radioBroadcastIsAutoClose = radioBroadcastIsAutoClose;
    }

    public void setRadioBroadcastIsOne(int radioBroadcastIsOne) {
        this.radioBroadcastIsOne = radioBroadcastIsOne;
    }

    public void setRadioBroadcastShowTime(int radioBroadcastShowTime) {
        this.radioBroadcastShowTime = radioBroadcastShowTime;
    }

    public void setRadioBroadcastSwitch(int radioBroadcastSwitch) {
        this.radioBroadcastSwitch = radioBroadcastSwitch;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public void setRadioBroadcastTextarea(List<String> radioBroadcastTextarea) {
        this.radioBroadcastTextarea = radioBroadcastTextarea;
    }

    public void setRadioBroadcastTime(int radioBroadcastTime) {
        this.radioBroadcastTime = radioBroadcastTime;
    }

    public void setRealNameNode(int realNameNode) {
        this.realNameNode = realNameNode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoucherTSwitch(int voucherTSwitch) {
        this.voucherTSwitch = voucherTSwitch;
    }

    public void setWxTxt(String wxTxt) {
        this.wxTxt = wxTxt;
    }
}
