/*
 * Bridges the H5 game page hosted by MainActivity to ShuiyuSDK. It turns the SDK's asynchronous
 * results into calls to the page's akresultcallback function, and turns requests from the page
 * into SDK calls. The constructor registers the SDK callbacks, so an instance must exist before
 * initSDK is called. A successful init starts login by itself, and a successful login loads the
 * game URL the SDK returns. That URL is kept in mGameUrl so a logout can reload the same page
 * before logging in again. Pay and role requests arrive as URL query strings, which SYUtils turns
 * into JSON before the SDK objects are filled.
 */
package com.valrevo.linkapp;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrevo.linkapp.Utils.SYUtils;
import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.TempActivity;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.modle.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：SDK接口的功能回调
 */
public class SdkHelper {

    public final static String TAG = "SdkHelper";
    private MainActivity mActivity;
    /**
     * Starts empty, so a logout before any successful login reloads an empty URL.
     */
    public String mGameUrl;                 // 保存登录成功后传入的游戏URL
    GameRoleInfo mRoleInfo = null;          // 保存最后一次提交的角色数据

    public SdkHelper(MainActivity activity)
    {
        mGameUrl = "";
        mActivity = activity;

        // Registering in the constructor puts the callbacks in place before initSDK, login or pay
        // can be called on this instance.
        initSDKNotifiers();
    }

    private void initSDKNotifiers() {

        ShuiyuSDK.getInstance().setSDKNotifiers(new ShuiyuSDK.SDKCallBack() {

            // 初始化回调
            @Override
            public void onInitResult(int resultCode) {

                if(resultCode== ReturnCode.SUCCESS){
                    Log.i(TAG, "初始化成功");
                    // Login follows init with no request from the page; its result arrives in
                    // onLoginResult.
                    login();
                }
                else
                {
                    Log.i(TAG, "初始化失败");
                }
            }

            // 退出游戏
            @Override
            public void onExit() {

                Log.i(TAG, "退出游戏");
                // Ends the whole process at once; no callback is sent to the page first.
                System.exit(0);
            }

            // 登录回调
            @Override
            public void onLoginResult(int resultCode) {

                if(resultCode== ReturnCode.SUCCESS){

                    // Saved so that onLogoutSuccess can reload the same page later.
                    mGameUrl = ShuiyuSDK.getInstance().getGameUrl();
                    mActivity.loadGame(mGameUrl);
                }
                else
                {
                    // On failure nothing is sent to the page and login is not retried.
                    Log.i(TAG, "登录失败");
                }
            }

            @Override
            public void onLogoutSuccess() {

                Log.i(TAG, "登出成功");
                // Order matters: the page is told of the logout, then the page is reloaded from
                // the last login's URL, then a new login starts whose success loads the URL again.
                mActivity.callJsFunc("akresultcallback(3,)");
                mActivity.loadGame(mGameUrl);
                login();
            }

            // 充值回调
            @Override
            public void onPayResult(int resultCode) {

                Log.i(TAG, "充值回调 resultCode = " + resultCode);
                // Any code other than SUCCESS reaches the page as 6.
                if(resultCode== ReturnCode.SUCCESS){
                    mActivity.callJsFunc("akresultcallback(5,)");
                }
                else{
                    mActivity.callJsFunc("akresultcallback(6,)");
                }
            }
        });

    }

    // 初始化回调给H5
    public void callbackJS_init()
    {
        // Sends code 9 with an empty argument and does not check whether init actually succeeded.
        mActivity.callJsFunc("akresultcallback(9,)");
    }

    // 登录回调给H5
    public void callbackJS_login()
    {
        try {
            // Only a logged-in user with a non-empty uid is reported; otherwise the page gets no
            // callback at all.
            if (!TextUtils.isEmpty(ShuiyuSDK.getInstance().getUid())) {
                JSONObject jobj = new JSONObject();
                jobj.put("uid", ShuiyuSDK.getInstance().getUid());
                jobj.put("token",  ShuiyuSDK.getInstance().getToken());
                String args = jobj.toString();
                // The JSON text goes in single quotes as a JS string, e.g.
                // akresultcallback(1,'{"uid":"u1","token":"t1"}').
                mActivity.callJsFunc("akresultcallback(1,'" + args + "')");
            } else {
                Log.d(TAG, "尚未登录");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 初始化
    public void initSDK() {

        // SYUtils returns an empty string when the product_id meta-data key is missing.
        String productId = SYUtils.getMetaData(mActivity, "product_id");

        //返回
        if (TextUtils.isEmpty(productId)) {
            // With no product id the SDK is never initialised, so onInitResult never runs and
            // login never starts.
            Toast.makeText(mActivity, "productId为空，无法初始化游戏", Toast.LENGTH_LONG).show();
        }
        //初始化
        else {
            ShuiyuSDK.getInstance().initSDK(mActivity, productId, false);
        }
    }

    // 登录
    public void login()
    {
        ShuiyuSDK.getInstance().login(mActivity);
    }

    // 登出
    public void logout()
    {
        ShuiyuSDK.getInstance().logout(mActivity);
    }

    // 实名认证
    public void openRealName()
    {
        Intent intent = new Intent(mActivity, TempActivity.class);
        intent.putExtra("from", "realname_verify_fragment");
        mActivity.startActivity(intent);
    }

    // 充值
    public void pay(String param)
    {
        // For example "x?amount=6.00&goodsId=g1" becomes {"amount":"6.00","goodsId":"g1"}; every
        // value is a string.
        String paramStr = SYUtils.getUrlParam(param);
        Log.d(TAG, "pay paramStr = " + paramStr);

        try {
            // Each getString below throws JSONException on a missing key. A missing required field
            // therefore stops the payment before the SDK is called, and the page gets no result
            // callback.
            JSONObject jobj = new JSONObject(paramStr);

            OrderInfo orderInfo = new OrderInfo();
            // A non-numeric amount throws NumberFormatException and takes the same path.
            orderInfo.setPrice(Double.parseDouble(jobj.getString("amount")));
            // The count is fixed at one for every order.
            orderInfo.setCount("1");
            orderInfo.setGoodsId(jobj.getString("goodsId"));
            orderInfo.setGoodsName(jobj.getString("goodsName"));
            orderInfo.setCpOrderNo(jobj.getString("cpBill"));

            // extension is optional and stays unset when absent.
            if (jobj.has("extension")) {
                orderInfo.setExtrasParams(jobj.getString("extension"));
            }

            // The role is built from this request's own fields, not from mRoleInfo.
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setRoleId(jobj.getString("roleId"));
            roleInfo.setRoleName(jobj.getString("roleName"));
            roleInfo.setRoleLevel(jobj.getString("roleLevel"));
            roleInfo.setServerId(jobj.getString("serverId"));
            roleInfo.setServerName(jobj.getString("serverName"));

            ShuiyuSDK.getInstance().pay(mActivity, orderInfo, roleInfo);
        }
        catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.d(TAG, "pay 参数解析出错");
        }
    }

    // 提交角色数据
    public void setGameRoleInfo(String param, int dataType)
    {
        String paramStr = SYUtils.getUrlParam(param);

        try {
            JSONObject jobj = new JSONObject(paramStr);

            GameRoleInfo roleInfo = new GameRoleInfo();
            // dataType is passed through from the caller unchanged; its range is not checked here.
            roleInfo.setDataType(dataType);
            roleInfo.setRoleId(jobj.getString("roleId"));
            roleInfo.setRoleName(jobj.getString("roleName"));
            roleInfo.setRoleLevel(jobj.getString("roleLevel"));
            roleInfo.setServerId(jobj.getString("serverId"));
            roleInfo.setServerName(jobj.getString("serverName"));
            // Optional fields default to "0" when absent; the three fields after them are always
            // "0", whatever the request holds.
            if (jobj.has("roleCreateTime")) {
                roleInfo.setRoleCreateTime(jobj.getString("roleCreateTime"));
            } else {
                roleInfo.setRoleCreateTime("0");
            }
            if (jobj.has("combatEffectiveness")) {
                roleInfo.setCombatEffectiveness(jobj.getString("combatEffectiveness"));
            } else {
                roleInfo.setCombatEffectiveness("0");
            }
            roleInfo.setVipLevel("0");
            roleInfo.setBalance("0");
            roleInfo.setPartyName("0");

            ShuiyuSDK.getInstance().setGameRoleInfo(mActivity, roleInfo);

            // Stored only after every required field has parsed, so a bad request leaves the
            // previous role in place.
            mRoleInfo = roleInfo;
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "setGameRoleInfo 参数解析出错");
        }
    }



}
