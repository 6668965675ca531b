/*
 * Holds configuration values used at SDK start: switches stored as ints, display strings such as
 * the game name, float icon and customer URL, the user and personal agreement fields, and two
 * subscription booleans. It is plain data, so until a setter runs each int is 0, each string null
 * and each boolean false. The class attaches no meaning to any particular int value; the code
 * reading these fields decides that.
 */
package com.valrevo.shuiyusdk.modle;

public class InitData {
    /**
     * Plain ints rather than booleans, so whichever code reads them decides which values count as
     * enabled.
     */
    private int emulatorAllow, usesms, canReg, phoneOneClickLogin,mainLoginType;
    private String floatIcon, gameName, customerUrl, userAgreement, personalAgreement;
    private boolean subscribe, unsubscribe;

    public int getCanReg() {
        return canReg;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public int getEmulatorAllow() {
        return emulatorAllow;
    }

    public String getFloatIcon() {
        return floatIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public int getMainLoginType() {
        return mainLoginType;
    }

    public String getPersonalAgreement() {
        return personalAgreement;
    }

    public int getPhoneOneClickLogin() {
        return phoneOneClickLogin;
    }

    /**
     * Boolean getters here use the get prefix rather than is.
     */
    public boolean getSubscribe() {
        return subscribe;
    }

    public boolean getUnsubscribe() {
        return unsubscribe;
    }

    public int getUsesms() {
        return usesms;
    }

    /**
     * Reached only under this spelling with a lowercase u; its setter is setUserAgreement.
     */
    public String getuserAgreement() {
        return userAgreement;
    }

    public void setCanReg(int canReg) {
        this.canReg = canReg;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    public void setEmulatorAllow(int emulatorAllow) {
        this.emulatorAllow = emulatorAllow;
    }

    public void setFloatIcon(String floatIcon) {
        this.floatIcon = floatIcon;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setMainLoginType(int mainLoginType) {
        this.mainLoginType = mainLoginType;
    }

    public void setPersonalAgreement(String personalAgreement) {
        this.personalAgreement = personalAgreement;
    }

    public void setPhoneOneClickLogin(int phoneOneClickLogin) {
        this.phoneOneClickLogin = phoneOneClickLogin;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setUnsubscribe(boolean unsubscribe) {
        this.unsubscribe = unsubscribe;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public void setUsesms(int usesms) {
        this.usesms = usesms;
    }

}
