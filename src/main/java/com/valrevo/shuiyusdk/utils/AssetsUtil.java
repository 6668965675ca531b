/*
 * Reads files bundled in the app's assets, either as whole UTF-8 text or as properties pairs. Any
 * read failure becomes a logged warning and an empty result, not an exception.
 */
package com.valrevo.shuiyusdk.utils;

import android.content.Context;
import android.util.Log;

import com.valrevo.shuiyusdk.base.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AssetsUtil {

    /**
     * assets 下文件的文本（UTF-8，去首尾空白）；文件不存在时为 ""
     */
    public static String getAssetConfigs(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, so a file of any length is read
            // whole before decoding.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return bos.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.w(Constants.TAG, "asset not read: " + path);
            return "";
        }
    }

    /**
     * assets 下 .properties 文件的键值；文件不存在时为空 Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String path) {
        Map<String, String> configs = new HashMap<String, String>();
        try {
            InputStream is = context.getAssets().open(path);
            Properties props = new Properties();
            // Loading through a UTF-8 reader keeps non-ASCII values intact; Properties.load on a
            // raw stream would read ISO-8859-1.
            props.load(new InputStreamReader(is, "UTF-8"));
            is.close();
            for (String key : props.stringPropertyNames()) {
                // Values are trimmed; keys come from stringPropertyNames, which leaves out
                // non-string entries.
                configs.put(key, props.getProperty(key).trim());
            }
        } catch (Exception e) {
            Log.w(Constants.TAG, "asset not read: " + path);
        }
        return configs;
    }
}
