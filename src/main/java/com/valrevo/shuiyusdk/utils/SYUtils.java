/*
 * Collects helpers shared across the SDK: resource lookup by name, a double-click guard,
 * query-string building, AES with a key derived by MD5 from a passphrase, preference access
 * through SpUtils, and a properties file of device data under the Shuiyu directory on external
 * storage. The click guard keeps one static timestamp for every caller and activity.
 * storageDeviceInfo and getStorageDeviceInfo share deviceInfoFile and readDeviceInfo, so a value
 * written by one is read back by the other.
 */
package com.valrevo.shuiyusdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.manager.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SYUtils {

    // 两次点击的最短间隔
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * -1 means no click is recorded yet; any negative value is treated as unset.
     */
    private static long lastClickTime = -1;

    // 设备信息文件，与 SYBaseInfo 的 SYConfig.ini 同在外部存储的 Shuiyu 目录下
    private static final String DEVICE_INFO_FILE = "SYDeviceInfo.ini";

    /**
     * 按 "R.type.name" 取资源 ID（在 context 的包名下查找），找不到时为 0
     */
    public static int getResId(Context context, String resStr) {
        // Needs three dot-separated parts: "R.id.sy_btn_login" gives type "id" and name
        // "sy_btn_login". Fewer parts throw ArrayIndexOutOfBoundsException.
        String[] resArr = resStr.split("\\.");
        return context.getResources().getIdentifier(resArr[2], resArr[1], context.getPackageName());
    }

    /**
     * 取名为 name 的字符串资源，不存在时为 ""
     */
    public static String getLanguage(Context context, String name) {
        int id = getResId(context, "R.string." + name);
        return id == 0 ? "" : context.getString(id);
    }

    public static String getLanguage(String name) {
        return getLanguage(SDKManager.getManager().getApplicationContext(), name);
    }

    /**
     * 上次点击后 MIN_CLICK_INTERVAL 内再次调用返回 true（该次不计为新点击）
     */
    public static boolean isFastDoubleClick(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Example: calls at 1000 and 1300 ms. The second returns true and leaves lastClickTime at
        // 1000, so a call at 1550 counts as new (550 >= 500).
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 拼出 "?k1=v1&k2=v2"（按 map 的键序，值做 URL 编码），调用方其后接 "&#/路由"
     */
    public static String createUrl(SortedMap<String, ?> map) {
        // Starts with "?", so a length above 1 means a pair is already written and the next needs
        // "&" first. {a=1, b="x y"} gives "?a=1&b=x+y".
        StringBuilder sb = new StringBuilder("?");
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append("&");
            }
            Object value = entry.getValue();
            // A null value still emits its key, as "k="; keys are appended unencoded.
            String valueStr = value == null ? "" : value.toString();
            try {
                valueStr = URLEncoder.encode(valueStr, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append("=").append(valueStr);
        }
        return sb.toString();
    }

    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * obj 是 List 时逐项转换为 clazz，否则返回 null
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        // null or any non-List gives null. Null elements pass through, while an element of another
        // type makes clazz.cast throw ClassCastException.
        if (!(obj instanceof List<?>)) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (Object o : (List<?>) obj) {
            result.add(clazz.cast(o));
        }
        return result;
    }

    // AES 密钥：key 的 MD5（16 字节）
    private static SecretKeySpec aesKey(String key) throws NoSuchAlgorithmException {
        // An MD5 digest is 16 bytes, so the key is AES-128 whatever the passphrase length.
        return new SecretKeySpec(getHashByString(key), "AES");
    }

    /**
     * AES 加密，结果为 Base64（NO_WRAP）；失败时为 ""
     */
    public static String encryptAES(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            // Takes UTF-8 bytes in and gives Base64 without line breaks out; decryptAES must use
            // the same transformation, charset and flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * encryptAES 的逆运算；失败时为 ""
     */
    public static String decryptAES(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // Any failure, such as malformed Base64 or a padding error on decryption, returns "".
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveString(Context context, String key, String value) {
        SpUtils.putString(context, key, value);
    }

    /**
     * 未保存时为 ""
     */
    public static String getString(Context context, String key) {
        return SpUtils.getString(context, key, "");
    }

    private static File deviceInfoFile() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "Shuiyu" + File.separator + DEVICE_INFO_FILE);
    }

    private static Properties readDeviceInfo() {
        Properties props = new Properties();
        File file = deviceInfoFile();
        // A missing file gives empty properties; a read error only prints its trace.
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                props.load(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * 设备信息存到外部存储（应用卸载后仍在），各 key 一行
     */
    public static void storageDeviceInfo(String key, String value) {
        try {
            // The whole file is reread and rewritten with the new pair, so keys stored earlier are
            // kept.
            Properties props = readDeviceInfo();
            props.setProperty(key, value);
            File file = deviceInfoFile();
            // Creates the Shuiyu directory on first write, since FileOutputStream needs the parent
            // to exist.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            props.store(fos, null);
            fos.close();
        } catch (Exception e) {
            Log.e(Constants.TAG, "storageDeviceInfo failed: " + e);
        }
    }

    /**
     * 未存过或读不到时为 ""
     */
    public static String getStorageDeviceInfo(String key) {
        return readDeviceInfo().getProperty(key, "");
    }

    /**
     * 字符串（UTF-8）的 MD5 摘要
     */
    public static byte[] getHashByString(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Hashing the UTF-8 bytes keeps the digest independent of the platform's default charset.
        return md.digest(str.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    /**
     * 小写十六进制
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0..255, so -1 prints "ff"; %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
