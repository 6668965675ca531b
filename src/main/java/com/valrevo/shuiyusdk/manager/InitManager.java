/*
 * Runs SDK start-up. init() posts the public parameters to the init endpoint. On success it parses
 * the reply into InitData, stores it in DataManager under "initData", reports success to the host
 * callback, sends a one-time activation log, starts the float ball and fetches its logo. On
 * network failure it shows a dialog whose only button ends the process. The float-logo state lives
 * on the singleton and is set asynchronously, so readers may see the defaults until the download
 * callback has run.
 */
package com.valrevo.shuiyusdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.modle.InitData;
import com.valrevo.shuiyusdk.network.RequestCallBack;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.shuiyusdk.utils.SystemUtils;
import com.valrevo.shuiyusdk.view.SYAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化管理类
 * 发送激活日志、初始化悬浮球
 */

public class InitManager {

    public String mProductId = "";
    public static InitManager mInstance;
    public boolean mLandScape = false;
    /**
     * Set to true when a cached logo file exists or a bitmap arrives. Set back to false on an
     * empty URL, a failed download or a failed write.
     */
    public boolean useConfigFloatLogo = false;
    /**
     * Absolute path in the app's files directory, named after the last URL segment. It is set
     * before the download starts so that the callback can find it.
     */
    public String mFloatLogoPath = "";

    public static InitManager getInstance() {
        synchronized (InitManager.class) {
            if (mInstance == null) {
                mInstance = new InitManager();
            }
        }
        return mInstance;
    }

    /**
     * The next getInstance() builds a new instance, so useConfigFloatLogo and mFloatLogoPath go
     * back to their defaults.
     */
    public void destroy() {
        mInstance = null;
    }

    /**
     * 激活
     * */
    private void onActivation(final Activity context) {

        // Indexes 0, 1 and 2 are sent as screen width, height and dpi, so the array must hold at
        // least three entries.
        int[] screenCfg = SystemUtils.getScreenCfg(context);
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(context);
        params.put("firstActive", "1");
        params.put("osName", "android");
        params.put("osVersion", SystemUtils.getVersionRelease());
        params.put("osLanguage", SystemUtils.getLanguate());
        params.put("countryCode", SystemUtils.getCountryCode(context));
        params.put("screenWidth", screenCfg[0] + "");
        params.put("screenHeight", screenCfg[1] + "");
        params.put("dpi", screenCfg[2] + "");
        // The stored storage-permission flag, sent as "1" when it has never been saved.
        params.put("isPermission", SpUtils.getString(context, "permission_storage","1"));

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/log/activation", params,
                new RequestCallBack.CallBackString() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d("SYSDK-1.1.11", "激活失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Only code 0 is logged as success; any other code is silent. A reply that
                        // is not JSON or has no code logs failure. Nothing is retried either way.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                Log.d("SYSDK-1.1.11", "激活成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("SYSDK-1.1.11", "激活失败");
                        }
                    }
                });
    }

    /**
     * 下载FloatLogo
     * */
    public void downloadFloatLogo(final Context context, String floatLogoUrl) {
        if (TextUtils.isEmpty(floatLogoUrl)) {
            Log.d("SYSDK-1.1.11", "没有配置悬浮窗logo图片，使用默认的");
            useConfigFloatLogo = false;
            return;
        }
        // 检查图片是否存在
        String fileName = floatLogoUrl.substring(floatLogoUrl.lastIndexOf("/") + 1);
        File dir = context.getFilesDir();
        File floatLogoFile = new File(dir, fileName);
        mFloatLogoPath = floatLogoFile.getAbsolutePath();
        // An existing file of that name is reused without checking it against the URL, so a
        // changed logo needs a new file name.
        if (floatLogoFile.exists()){
            Log.d("SYSDK-1.1.11", "FloatLogo图片已存在");
            useConfigFloatLogo = true;
            return;
        }
        // 下载图片并保存到本地
        UrlHttpUtil.getBitmap(floatLogoUrl, new RequestCallBack.CallBackBitmap() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Log.d("SYSDK-1.1.11", "getBitmap bitmap = " + bitmap);
                // Set before the file is written; the catch blocks below clear it again if the
                // write fails.
                useConfigFloatLogo = true;
                File floatLogoFile = new File(mFloatLogoPath);
                if (!floatLogoFile.getParentFile().exists()) {
                    floatLogoFile.getParentFile().mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(floatLogoFile, true)) {
                    // PNG is lossless, so the quality argument 100 is ignored.
                    // compress reports a failed write (a full disk) by returning false
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        throw new IOException("float logo not written");
                    }
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    useConfigFloatLogo = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    // a partial file would be reused as the cached logo
                    useConfigFloatLogo = false;
                    floatLogoFile.delete();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("SYSDK-1.1.11", "getBitmap code = " + code);
                useConfigFloatLogo = false;
            }
        });
    }

    public void init(final Activity activity, String productId) {
        //发送日志信息
        SYBaseInfo.sendActionMark("sdkInit");
        SortedMap<String, String> params = SYBaseInfo.getPublicParams(activity);

        UrlHttpUtil.post(Constants.BASE_HOST + "/api/sdk/init", params, new RequestCallBack.CallBackJSONObject() {
            @Override
            public void onFailure(int code, String error) {

                // The dialog's only button calls System.exit(0). onInitResult is not called on
                // this path.
                new SYAlertDialog().Builder(activity)
                        .setTitle(SYUtils.getLanguage("sy_common_tip"))
                        .setMessage(SYUtils.getLanguage("sy_toast_network_error"))
                        .setPositiveButton(SYUtils.getLanguage("sy_common_sure"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.exit(0);
                            }
                        }).show();
            }

            @Override
            public void onSuccess(JSONObject result) {

                Gson gson = new Gson();
                // Gson maps the whole response object's JSON text onto InitData by field name.
                InitData initData = gson.fromJson(String.valueOf(result), InitData.class);
                DataManager.getInstance().putData("initData", initData);
                if (SDKPresent.getInstance().mSDKCallBack != null) {
                    SDKPresent.getInstance().mSDKCallBack.onInitResult(ReturnCode.SUCCESS);
                }
                // The flag defaults to true when it was never stored. It is cleared right after
                // the activation request is posted, not after it succeeds, so a failed activation
                // is not sent again.
                if(SpUtils.getBoolean(activity,"sy_first_run",true)){
                    //首次运行时发送激活信息
                    onActivation(activity);
                    SpUtils.putBoolean(activity, "sy_first_run", false);
                }
                // 悬浮球
                SYFloatViewManager.getInstance().init(activity);
                //下载FloatLogo
                downloadFloatLogo(activity,initData.getFloatIcon());
            }
        });
    }

}
