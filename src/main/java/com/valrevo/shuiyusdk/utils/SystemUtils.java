/*
 * Collects device and system details: identifiers, brand, model, locale, screen metrics and an
 * emulator check. deviceUniqueId and getImei keep their results in SpUtils under fixed keys and
 * also through SYUtils.storageDeviceInfo. Each call checks SpUtils first, then the SYUtils store,
 * and queries the system only if both miss, so a value once saved is returned unchanged
 * afterwards. deviceUniqueId builds its source text from getImei, MSAHelper.getOaid, getAndroidId
 * and Build fields, then hashes it through SYUtils.
 */
package com.valrevo.shuiyusdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.valrevo.shuiyusdk.base.MSAHelper;

import java.util.Locale;
import java.util.UUID;

public class SystemUtils {

    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            // An exception leaves the empty string in place, while a null returned by the system
            // is passed on unchanged.
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidID;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager)
            return "''";
        return telephonyManager.getSimCountryIso();
    }

    public static String deviceUniqueId(Context context) {
        // Any stored value ends the lookup, even an empty one; only a missing key falls through to
        // the next source.
        if (SpUtils.getString(context, "sy_deviceid", null) != null) {
            return SpUtils.getString(context, "sy_deviceid", "");
        }
        // A value found in the SYUtils store is copied into preferences, so later calls stop at
        // the first check.
        if (!TextUtils.isEmpty(SYUtils.getStorageDeviceInfo("SYDeviceId"))) {
            SpUtils.putString(context, "sy_deviceid", SYUtils.getStorageDeviceInfo("SYDeviceId"));
            return SYUtils.getStorageDeviceInfo("SYDeviceId");
        }
        String uiniqueID = "";
        StringBuilder sbDeviceID = new StringBuilder();
        // Sources are tried in order: the IMEI alone, otherwise the MSAHelper.getOaid value alone,
        // otherwise a joined string. The joined string is Android ID, serial and ro.serialno, each
        // present part followed by "|", and then "shuiyu" plus several Build fields. For example,
        // Android ID "abc" and serial "X1" start the string "abc|X1|".
        if (!TextUtils.isEmpty(SystemUtils.getImei(context))) {
            sbDeviceID.append(SystemUtils.getImei(context));
        } else if (!TextUtils.isEmpty(MSAHelper.getOaid(context))) {
            sbDeviceID.append(MSAHelper.getOaid(context));
        } else {
            String androidID = SystemUtils.getAndroidId(context);
            if (!TextUtils.isEmpty(androidID)) {
                sbDeviceID.append(androidID).append("|");
            }
            String serial = SystemUtils.getSERIAL();
            if (!TextUtils.isEmpty(serial)) {
                sbDeviceID.append(serial).append("|");
            }
            // 通过反射读取 ro.serialno 系统属性
            String serialNo = null;
            try {
                // Reflection calls SystemProperties.get with the default "unknown", so a missing
                // property appends that word. A reflection failure leaves serialNo null and the
                // part is skipped.
                Class<?> c = Class.forName("android.os.SystemProperties");
                serialNo = (String) c.getMethod("get", String.class, String.class).invoke(c, "ro.serialno", "unknown");
            } catch (Exception ignored) {

            }
            if (!TextUtils.isEmpty(serialNo)) {
                sbDeviceID.append(serialNo).append("|");
            }
            sbDeviceID.append("shuiyu" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.ID + Build.MODEL + Build.PRODUCT);
        }
        try {
            // The source text is hashed and hex-encoded by SYUtils. If that throws or gives an
            // empty string, a random UUID with its dashes removed becomes the ID.
            uiniqueID = SYUtils.bytesToHex(SYUtils.getHashByString(sbDeviceID.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(uiniqueID)) {
            uiniqueID = UUID.randomUUID().toString().replace("-", "");
        }
        // Saving to both stores makes every later call return this value instead of computing a
        // new one.
        SpUtils.putString(context, "sy_deviceid", uiniqueID);
        SYUtils.storageDeviceInfo("SYDeviceId", uiniqueID);
        return uiniqueID;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguate() {
        return Locale.getDefault().getLanguage();
    }

    public static String getImei(Context context) {
        // Uses the same two-store cache order as deviceUniqueId, under its own keys.
        if (SpUtils.getString(context, "sy_imei", null) != null) {
            return SpUtils.getString(context, "sy_imei", "");
        }
        if (!TextUtils.isEmpty(SYUtils.getStorageDeviceInfo("SYImei"))) {
            SpUtils.putString(context, "sy_imei", SYUtils.getStorageDeviceInfo("SYImei"));
            return SYUtils.getStorageDeviceInfo("SYImei");
        }
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                // getDeviceId throws SecurityException when the app lacks phone-state permission,
                // which leaves imei empty.
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException ignored) {

            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        // Only a non-empty IMEI is saved, so an empty result is queried again on every call.
        if (!TextUtils.isEmpty(imei)) {
            SpUtils.putString(context, "sy_imei", imei);
            SYUtils.storageDeviceInfo("SYImei", imei);
        }
        return imei;
    }

    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager)
            return "0";
        // The IMSI falls back to "0" when the service is missing, permission is denied, or the
        // value is null or empty.
        String imsi = "0";
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException ignored) {
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "0";
        }
        return imsi;
    }

    public static boolean isEmulator(Context context) {
        // The callback ignores its message, so only the boolean returned by CheckEmulator is used.
        return EmulatorCheckUtil.CheckEmulator(context, new EmulatorCheckUtil.CheckCallback() {
            @Override
            public void findEmulator(String message) {
            }
        });
    }

    public static int[] getScreenCfg(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Returns {width in px, height in px, densityDpi} for the default display.
        return new int[]{metrics.widthPixels, metrics.heightPixels, metrics.densityDpi};
    }

    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading Build.SERIAL gives an empty string, so the serial part
            // is skipped in deviceUniqueId.
            return "";
        }
    }

    public static String getModel() {
        // Joins brand and model with "+".
        return getBrand() + "+" + Build.MODEL;
    }

}
