/*
 * Static helpers for the H5 bridge: turning a URL query string into JSON text, URL-decoding
 * values, and reading manifest meta-data as text. getDecodeStr and getMetaData catch and log their
 * errors and return a fallback instead of throwing.
 */
package com.valrevo.linkapp.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SYUtils {

    /**
     * 获取URL的参数
     */
    public static String getUrlParam(String url) {

        // Takes the text after the first '?'. With no '?', indexOf gives -1, so the whole string
        // is used.
        String param = url.substring(url.indexOf("?") + 1, url.length());
        String[] params = param.split("&");
        JSONObject jobj = new JSONObject();

        if (params.length > 0) {
            for (String element : params) {
                // A pair without '=' gives one piece and is skipped, and keys are not decoded. A
                // repeated key keeps its last value, because put replaces it: "a?x=1&y&x=2" gives
                // {"x":"2"}.
                String[] entity = element.split("=");
                if (entity.length >= 2) {
                    String key = entity[0];
                    String value = getDecodeStr(entity[1]);

                    // A value containing '=' is rejoined, each piece URL-decoded:
                    // "k=a%20b=c%20d" gives "a b=c d".
                    for (int i = 2; i < entity.length; i++) {
                        value = value + "=" + getDecodeStr(entity[i]);
                    }

                    try {
                        jobj.put(key, value);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String[] entity = param.split("=");
            String key = entity[0];
            String value = getDecodeStr(entity[1]);

            try {
                jobj.put(key, value);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jobj.toString();
    }

    /**
     * URL 转码
     */
    public static String getDecodeStr(String content) {
        // Returns the text as given if decoding throws.
        String decodeStr = content;

        try {
            // Decodes %XX sequences as UTF-8 and turns '+' into a space, so "a+b%21" gives "a b!".
            decodeStr = URLDecoder.decode(content, "utf-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return decodeStr;
    }

    /**
     * 获取 AndroidManifest.xml 中 meta-data 中的数据
     */
    public static String getMetaData(Context context, String key) {

        String value = "";

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (info != null && info.metaData != null && info.metaData.containsKey(key)) {
                // Concatenation turns non-string values into text, such as numbers that the
                // manifest stores as integers.
                value = info.metaData.get(key) + "";
            }
            else {
                Log.e("SYUtils", "The meta-data key is not exists. key = " + key);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty string when the key is absent or the lookup throws.
        return value;
    }

}
