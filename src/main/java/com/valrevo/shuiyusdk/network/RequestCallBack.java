package com.valrevo.shuiyusdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.valrevo.shuiyusdk.ReturnCode;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.modle.UserData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 网络请求回调。UrlHttpUtil 在主线程调用 onResponse，由各子类把回复体变成自己的结果。
 * 服务端回复格式：{"code":0,"message":"...","data":...}，code 非 0 为失败。
 */
public abstract class RequestCallBack {

    public abstract void onFailure(int code, String msg);

    /** 收到 HTTP 200 的回复体 */
    abstract void onResponse(byte[] body);

    /** 解析回复外层，code 为 0 时返回整个对象，否则回调 onFailure 并返回 null */
    JSONObject parseReply(byte[] body) {
        JSONObject root;
        try {
            root = new JSONObject(new String(body, StandardCharsets.UTF_8));
            int code = root.getInt("code");
            if (code != ReturnCode.SUCCESS) {
                onFailure(code, root.optString("message"));
                return null;
            }
        } catch (JSONException e) {
            onFailure(ReturnCode.DATA_PARSING_Failed, "数据解析失败");
            return null;
        }
        return root;
    }

    /** 原样返回回复体 */
    public static abstract class CallBackString extends RequestCallBack {
        public abstract void onSuccess(String result);

        @Override
        void onResponse(byte[] body) {
            onSuccess(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** 返回 data 对象（没有或不是对象时为空对象） */
    public static abstract class CallBackJSONObject extends RequestCallBack {
        public abstract void onSuccess(JSONObject data);

        @Override
        void onResponse(byte[] body) {
            JSONObject root = parseReply(body);
            if (root == null) return;
            JSONObject data = root.optJSONObject("data");
            onSuccess(data != null ? data : new JSONObject());
        }
    }

    /** data 解析为 UserData，保存为当前登录用户后返回 */
    public static abstract class CallBackUserData extends RequestCallBack {
        public abstract void onSuccess(UserData userData);

        @Override
        void onResponse(byte[] body) {
            JSONObject root = parseReply(body);
            if (root == null) return;
            JSONObject data = root.optJSONObject("data");
            UserData userData;
            try {
                userData = new Gson().fromJson(String.valueOf(data), UserData.class);
            } catch (RuntimeException e) {
                userData = null;
            }
            if (userData == null) {
                onFailure(ReturnCode.DATA_PARSING_Failed, "数据解析失败");
                return;
            }
            DataManager.getInstance().mUserData = userData;
            onSuccess(userData);
        }
    }

    /** 回复体解码为图片 */
    public static abstract class CallBackBitmap extends RequestCallBack {
        public abstract void onSuccess(Bitmap bitmap);

        @Override
        void onResponse(byte[] body) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap == null) {
                onFailure(ReturnCode.DATA_PARSING_Failed, "图片解码失败");
            } else {
                onSuccess(bitmap);
            }
        }
    }
}
