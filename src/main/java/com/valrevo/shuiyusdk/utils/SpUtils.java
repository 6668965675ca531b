/*
 * Stores and reads values in one private SharedPreferences file, using keys given by callers or
 * built from class and type names. Booleans, strings and removals are written with commit, while
 * maps and lists are written with apply. Maps, lists and objects are turned into JSON text with
 * org.json or Gson and saved as strings, so each getter must parse them back in the same shape.
 * putObject, getObject and removeObject all build their key through getKey, so an object saved
 * with a Class must be read and removed with that same Class, and one saved with a Type needs a
 * Type with the same string form.
 */
package com.valrevo.shuiyusdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtils {

    /**
     * Name of the single preferences file every method here opens. Plain string keys and the
     * class-name keys from getKey share this one namespace, so they must not collide.
     */
    private static final String DEFAULT_SP_NAME = "sy_sp_default_key";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded. The result is
        // ignored here, so a failed write is not reported to the caller.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * 保存Map对象数据到文件
     */
    public static void putHashMapData(Context context, String key,
                                      HashMap<String, String> datas) {

        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONArray array = new JSONArray();
        Iterator<Map.Entry<String, String>> iter = datas.entrySet().iterator();
        // All entries go into one JSONObject, which is then wrapped in a one-element array. For
        // example, {a=1, b=2} is stored as [{"a":"1","b":"2"}]. An entry whose put throws is
        // logged and skipped. A null value makes JSONObject.put drop that key, so it is not
        // returned on read.
        JSONObject obj = new JSONObject();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        array.put(obj);
        editor.putString(key, array.toString());
        // apply writes asynchronously, but an immediate read still sees the new value through the
        // SharedPreferences in-memory cache.
        editor.apply();
    }

    /**
     * 取出Map对象数据
     */
    public static HashMap<String, String> getHashMapData(Context context,
                                                         String key) {

        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        HashMap<String, String> datas = new HashMap<>();
        // A missing key gives an empty map, never null.
        String result = sp.getString(key, null);
        if (null == result) {
            return datas;
        }
        JSONArray array = null;
        try {
            // Walks every object in the stored array and merges their fields into one map, with a
            // later duplicate name overwriting an earlier one. If parsing fails, the error is
            // logged and the entries read up to that point are returned.
            array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        // getString turns non-string JSON values into their text form.
                        String value = itemObject.getString(name);
                        datas.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 保存List对象数据到文件，空列表不保存
     */
    public static <T> void putListData(Context context, String key,
                                       List<T> datas) {

        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty list writes nothing, so any list already stored under the key stays in
        // place and getListData still returns it.
        if (null == datas || datas.size() <= 0) {
            return;
        }
        // 转换成json数据，再保存
        String strJson = new Gson().toJson(datas);
        editor.putString(key, strJson);
        editor.apply();
    }

    /**
     * 从文件中取出List对象数据，使用Gson解析
     */
    public static <T> List<T> getListData(Context context, String key, Class<T> clazz) {

        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        List<T> datas = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson) {
            return datas;
        }
        // 转换成list数据
        datas = new Gson().fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        return datas;
    }

    /**
     * 获得 key 字段
     */
    public static String getKey(Class<?> clazz) {
        // The key is the fully qualified class name, for example com.example.User.
        return clazz.getName();
    }

    /**
     * 获得 key 字段
     */
    public static String getKey(Type type) {
        // The key is Type.toString(), which for a parameterized type includes its arguments, for
        // example java.util.List<com.example.User>. It therefore never matches the Class key for
        // the raw class.
        return type.toString();
    }

    /**
     * 存储对象数据
     */
    public static void putObject(Context context, Object data) {
        // The key comes from the runtime class, so a subclass instance is stored under the
        // subclass name and must be read with that subclass. A null data argument throws here.
        String key = getKey(data.getClass());
        String value = new Gson().toJson(data);
        putString(context, key, value);
    }

    /**
     * 存储对象数据
     */
    public static void putObject(Context context, Object data, Type type) {
        String key = getKey(type);
        String value = new Gson().toJson(data);
        putString(context, key, value);
    }

    /**
     * 删除对象
     */
    public static void removeObject(Context context, Class<?> clazz) {
        String key = getKey(clazz);
        remove(context, key);
    }

    /**
     * 删除对象
     */
    public static void removeObject(Context context, Type type) {
        String key = getKey(type);
        remove(context, key);
    }

    /**
     * 读取对象数据
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String key = getKey(clazz);
        String value = getString(context, key, null);
        // Returns null when the stored text is missing or empty. It also returns null when Gson
        // fails to parse it, instead of throwing.
        if (TextUtils.isEmpty(value))
            return null;
        T data = null;
        try {
            data = new Gson().fromJson(value, clazz);
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    /**
     * 读取对象数据
     */
    public static <T> T getObject(Context context, Type type) {
        String key = getKey(type);
        String value = getString(context, key, null);
        if (TextUtils.isEmpty(value))
            return null;
        T data = null;
        try {
            // T is not checked against type, so the cast to T is decided by where the caller
            // assigns the result.
            data = new Gson().fromJson(value, type);
        } catch (Exception e) {
            return null;
        }
        return data;
    }
}
