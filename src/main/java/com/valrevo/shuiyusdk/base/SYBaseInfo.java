/*
 * Builds request parameters and persists account data for the SDK. getPublicParams assembles
 * product and device fields that sendActionMark extends with screen, locale and role data before
 * posting an event; getHeaderParams supplies the bearer token from DataManager. saveAccount writes
 * credentials to three places in turn: plain SpUtils keys, a most-recent-first CacheUser list
 * trimmed to three, and an AES-encrypted line in a file on external storage. saveAccountInfo keeps
 * a separate JSON list of encrypted accounts that rotates at five entries.
 */
package com.valrevo.shuiyusdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.InitManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.shuiyusdk.modle.CacheUser;
import com.valrevo.shuiyusdk.modle.GameRoleInfo;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.shuiyusdk.utils.SystemUtils;
import com.valrevo.shuiyusdk.utils.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SYBaseInfo {

    private static SYBaseInfo mInstance;

    public String userCenterRouting = "";


    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static SYBaseInfo getInstance() {

        synchronized (SYBaseInfo.class) {

            if (null == mInstance) {

                mInstance = new SYBaseInfo();
            }

            return mInstance;
        }
    }

    /**
     * 请求平台公共参数
     *
     * @return
     */
    public static SortedMap<String, String> getPublicParams(Context context) {

        // A null context falls back to SDKManager's mainActivity.
        if (context == null){
            context = SDKManager.getManager().mainActivity;
        }

        // A TreeMap keeps keys in ascending order, so iteration over the returned map is
        // deterministic.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("productId", InitManager.getInstance().mProductId);
        params.put("platform", "1");//1 android   2 IOS
        params.put("os", "1");//1 android   2 IOS
        params.put("sdkStyle", Constants.sdkStyle);
        params.put("isEmulator", SystemUtils.isEmulator(context) ? "1" : "0");
        params.put("version", Constants.SYSDK_VERSION);
        params.put("channelCode", SDKManager.getManager().getChannelID(context));
        params.put("deviceName", SystemUtils.getModel());//设备名称
        params.put("deviceId", SystemUtils.deviceUniqueId(context));
        // imei, andoirdid and oaid are added only when non-empty, so the map may lack them rather
        // than carry empty strings; each getter runs twice, once for the check and once for the
        // value.
        if (!TextUtils.isEmpty(SystemUtils.getImei(context)))
            params.put("imei", SystemUtils.getImei(context));
        if (!TextUtils.isEmpty(SystemUtils.getAndroidId(context)))
            params.put("andoirdid", SystemUtils.getAndroidId(context));
        if (!TextUtils.isEmpty(MSAHelper.getOaid(context)))
            params.put("oaid", MSAHelper.getOaid(context));
        return params;
    }

    /**
     * 请求头参数
     *
     * @return
     */
    public static SortedMap<String, String> getHeaderParams() {

        // Returns null, not an empty map, when no user data or token exists, so callers must check
        // before using it.
        if (DataManager.getInstance().mUserData == null || DataManager.getInstance().mUserData.getToken() == null)
            return null;
        String userToken = "Bearer " + DataManager.getInstance().mUserData.getToken();
        SortedMap<String, String> headers = new TreeMap<String, String>();
        headers.put("Authorization", userToken);

        return headers;
    }

    /**
     * 上报一些事件或者状态发生的ID/name
     *
     * @param actionMark
     */
    public static void sendActionMark(String actionMark) {

        // Always reports against SDKManager's mainActivity rather than a caller-supplied context.
        Activity activity = SDKManager.getManager().mainActivity;

        SortedMap<String, String> signParams = getPublicParams(activity);

        signParams.put("type", actionMark);

        // getScreenCfg is read as width, height and dpi at indices 0, 1 and 2.
        int[] cfg = SystemUtils.getScreenCfg(activity);

        signParams.put("osName", "android");
        signParams.put("osVersion", SystemUtils.getVersionRelease());
        signParams.put("osLanguage", SystemUtils.getLanguate());
        signParams.put("countryCode", SystemUtils.getCountryCode(activity));
        signParams.put("screenWidth", "" + cfg[0]);
        signParams.put("screenHeight", "" + cfg[1]);
        signParams.put("dpi", "" + cfg[2]);
        // Defaults to "1" when SP_PERMISSION_STORAGE has never been written.
        signParams.put("isPermission", SpUtils.getString(activity, Constants.SP_PERMISSION_STORAGE,"1"));
        GameRoleInfo roleInfo = DataManager.getInstance().getGameRoleInfo();
        // Role fields are sent only once DataManager holds a GameRoleInfo; before that the event
        // carries device fields alone.
        if (roleInfo != null){
            signParams.put("serverId", roleInfo.getServerId());
            signParams.put("serverName", roleInfo.getServerName());
            signParams.put("roleId", roleInfo.getRoleId());
            signParams.put("roleName", roleInfo.getRoleName());
            signParams.put("roleLevel", roleInfo.getRoleLevel());
        }

        String url = Constants.BASE_HOST + "/api/sdk/log/action";

        // The outcome is only logged: success when the response JSON has code 0, nothing for a
        // non-zero code, and a failure message for unparsable JSON or a transport failure, with no
        // retry.
        UrlHttpUtil.postActionMark(url, signParams, new RequestCallBack.CallBackString() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.getInt("code");
                    if (code == 0) {
                        Log.d(Constants.TAG, "打点成功 action_mark : " + actionMark);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(Constants.TAG, "打点失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.d(Constants.TAG, "打点失败");
            }
        });
    }

    public static void storageAccount(Context context, String account, String password){
        try {
            // Writes one line of the form account:ciphertext to Shuiyu/SYConfig.ini under the
            // external storage root, replacing any earlier file, so only the last saved account
            // survives there; any exception is printed and swallowed.
            String pathPrefix = Environment.getExternalStorageDirectory() + File.separator + "Shuiyu" + File.separator;
            String sysFileName = "SYConfig.ini";
            String savePath = pathPrefix + sysFileName;
            Log.i(Constants.TAG, "savePath = "+ savePath);
            File file = new File(savePath);
            //如果文件目录不存在则创建
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            //如果文件存在则进行删除
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            String saveStr = account + ":" + SYUtils.encryptAES(password, Constants.signkey);
            fos.write(saveStr.getBytes());
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file written by storageAccount back into a map with username and password keys,
     * the password decrypted; a file without a colon, a missing file or any exception yields null.
     */
    public static HashMap<String, String> getStorageAccount(){
        try {
            String pathPrefix = Environment.getExternalStorageDirectory() + File.separator + "Shuiyu" + File.separator;
            String sysFileName = "SYConfig.ini";
            String getFilePath = pathPrefix + sysFileName;
            Log.i(Constants.TAG, "getFilePath = "+ getFilePath);
            InputStream is = new FileInputStream(getFilePath);
            // The whole file is read in one call sized by available(), which this method takes as
            // the full file length.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String encryptStr = new String(buffer);
            HashMap<String, String> userInfo = new HashMap<>();
            // The first two pieces of the split are used; for example "user1:XYZ" gives username
            // user1 and the decryptAES result of XYZ.
            String[] usernameAndPassword = encryptStr.split(":");
            if (usernameAndPassword.length >= 2){
                userInfo.put("username", usernameAndPassword[0]);
                userInfo.put("password", SYUtils.decryptAES(usernameAndPassword[1], Constants.signkey));
                is.close();
                return userInfo;
            } else {
                is.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each store is written independently: the SpUtils keys first, then the recent-user cache,
     * then the external file, whose failures are swallowed without undoing the earlier writes.
     */
    public static void saveAccount(Context context, String username, String password){
        SpUtils.putString(context, "sp_username", username);
        SpUtils.putString(context, "sp_password", password);

        updateUserCache(context, username, password);

        storageAccount(context, username, password);

    }

    public static void savePhonenumber(Context context, String phonenumber){
        SpUtils.putString(context, "sp_phonenumber", phonenumber);
    }


    /**
     * 保存账户信息
     */
    public static void saveAccountInfo(Context context, String userName, String password) {
        try {
            // Entries for other usernames are copied in order; the matching entry is dropped and,
            // when the new password is empty, its stored password is decrypted and reused so
            // re-saving a user without a password keeps the old one.
            JSONArray accountInfoArray = readAccountInfoFromFile(context);
            JSONArray newAccountInfoArray = new JSONArray();
            JSONObject accountInfoObject;
            String storePassword;
            for (int i = 0; i < accountInfoArray.length(); i++) {
                accountInfoObject = accountInfoArray.getJSONObject(i);
                if (!userName.equals(accountInfoObject.getString(Constants.SP_ACCOUNT))) {
                    newAccountInfoArray.put(accountInfoObject);
                } else {
                    storePassword = accountInfoObject.getString(Constants.SP_PASSWORD);
                    if ("".equals(password)) {
                        storePassword = SYUtils.decryptAES(storePassword, Constants.signkey);
                        password = storePassword;
                    }
                }
            }
            // A null password leaves the user out of the rewritten list, removing any earlier
            // entry for it.
            if (password != null) {// 密码不为空，需要存储
                JSONObject object = new JSONObject();
                object.put(Constants.SP_ACCOUNT, userName);
                object.put(Constants.SP_PASSWORD, SYUtils.encryptAES(password, Constants.signkey));

                // Once five other accounts remain, the list rotates: positions 0 to 4 receive
                // original entries 1 to 4 and the new record. Example: stored [a,b,c,d,e] and new
                // user f give [b,c,d,e,f].
                if (newAccountInfoArray.length() >= 5) {
                    newAccountInfoArray.put(0, accountInfoArray.get(1));
                    newAccountInfoArray.put(1, accountInfoArray.get(2));
                    newAccountInfoArray.put(2, accountInfoArray.get(3));
                    newAccountInfoArray.put(3, accountInfoArray.get(4));
                    newAccountInfoArray.put(4, object);
                } else {
                    newAccountInfoArray.put(object);
                }
            }
            SYUtils.saveString(context, Constants.SP_ACCOUNT_INFO, newAccountInfoArray.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the SP_ACCOUNT_INFO string through SYUtils rather than a file; text that does not
     * parse as a JSON array gives an empty array, so a first save starts from nothing.
     */
    protected static JSONArray readAccountInfoFromFile(Context context){
        String accountStr = SYUtils.getString(context, Constants.SP_ACCOUNT_INFO);
        JSONArray accountInfoArray = null;
        try {
            accountInfoArray = new JSONArray(accountStr);
        } catch (JSONException e) {
            accountInfoArray = new JSONArray();
        }
        return accountInfoArray;
    }

    /**
     * Reads the CacheUser list that updateUserCache stores, most recent first.
     */
    public static List<CacheUser> getAllCacheUserList(Context context) {
        Type type = new TypeToken<List<CacheUser>>() {
        }.getType();

        return SpUtils.getObject(context, type);
    }

    private static void updateUserCache(Context context, String userName, String password) {
        try {
            Type type = new TypeToken<List<CacheUser>>() {
            }.getType();

            List<CacheUser> cacheUserList = SpUtils.getObject(context, type);
            boolean isCache = false;
            // Looks for the username; i ends at its index when found, or at the list size when
            // not.
            if (cacheUserList != null && cacheUserList.size() >= 1) {
                int i = 0;
                for (i = 0; i < cacheUserList.size(); i++) {
                    CacheUser temp = cacheUserList.get(i);
                    if (temp.getUsername().equals(userName)) {
                        temp.setPassword(password);
                        temp.setLastLoginDate(TimeUtil.getTimeStr());
                        isCache = true;
                        break;
                    }
                }
                CacheUser cacheUser = null;
                if (isCache == true) {
                    cacheUser = cacheUserList.get(i);
                } else {
                    cacheUser = cacheUserList.get(i - 1);
                }
                // A user found in one of the first three slots is moved to the front with the new
                // login time, keeping its lastLoginRole; otherwise a fresh entry is put at the
                // front. Example: [a,b,c] and login b give [b,a,c]; login d gives [d,a,b,c], which
                // the trim below cuts to [d,a,b].
                if (i >= 0 && i <= 2 && isCache == true) {
                    cacheUserList.remove(i);
                    cacheUserList.add(0, new CacheUser(cacheUser.getUsername(), cacheUser.getPassword(), TimeUtil.getTimeStr(), cacheUser.getLastLoginRole()));
                } else {
                    cacheUserList.add(0, new CacheUser(userName, password, TimeUtil.getTimeStr()));
                }
                // Only the element at index 3 is dropped, which keeps a three-entry list at three
                // after one insert.
                if (cacheUserList.size() > 3)
                    cacheUserList.remove(3);

                SpUtils.putObject(context, cacheUserList, new TypeToken<List<CacheUser>>() {
                }.getType());
            } else {
                // 缓存当前用户数据
                CacheUser cacheUser = new CacheUser(userName, password, TimeUtil.getTimeStr());
                List<CacheUser> list = new ArrayList<>();
                list.add(cacheUser);

                SpUtils.putObject(context, list, new TypeToken<List<CacheUser>>() {
                }.getType());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored cache with the given list as is, without the reordering or three-entry
     * trim applied by the private overload.
     */
    public static void updateUserCache(Context context, List<CacheUser> cacheUsers) {
        SpUtils.putObject(context, cacheUsers, new TypeToken<List<CacheUser>>() {
        }.getType());
    }

}
