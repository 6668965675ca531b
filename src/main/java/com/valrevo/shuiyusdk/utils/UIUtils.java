/*
 * Converts between dp, sp and px using the current display metrics, reads screen size, and
 * downloads URL content as bytes or a Bitmap. getImageBitmap calls getHtmlByteArray, which opens
 * an HttpURLConnection and passes its stream to inputStreamToByte. Every failure along that path
 * ends as a null result rather than an exception.
 */
package com.valrevo.shuiyusdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UIUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so the result differs from px2dp
        // whenever font scaling is not 1.0.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获得屏幕的宽度（取短边）
     *
     * @param dp 是否讲转换成dp
     */
    public static int getScreenWidth(Context context, boolean dp) {
        int width;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Takes the shorter side, so the result is the same in portrait and landscape; a 1080x2340
        // screen gives 1080 either way.
        if (size.x > size.y) {
            width = size.y;
        } else {
            width = size.x;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (!dp) return width;
        // The dp value is truncated, not rounded. For example, 1080 / 2.75 = 392.7 becomes 392.
        return (int) (width / metrics.density);
    }

    /**
     * 获得屏幕的高度
     *
     * @param dp 是否讲转换成dp
     */
    public static int getScreenHeight(Context context, boolean dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Unlike getScreenWidth, this is the height in the current orientation, not the longer
        // side.
        int height = metrics.heightPixels;
        if (!dp) return height;
        return (int) (height / metrics.density);
    }

    /**
     * 请求URL得到响应内容的字节
     *
     * @param url String
     * @return byte[]
     */
    public static byte[] getHtmlByteArray(String url) {
        URL htmlUrl;
        InputStream inStream = null;
        HttpURLConnection con;
        try {
            htmlUrl = new URL(url);
            con = (HttpURLConnection) htmlUrl.openConnection();
            // Only HTTP 200 produces a stream. Any other code, or an I/O error, leaves inStream
            // null, and inputStreamToByte then returns null from its catch.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = con.getInputStream();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStreamToByte(inStream);
    }

    /**
     * 下载图片并解码为Bitmap
     */
    public static Bitmap getImageBitmap(String url) {
        byte[] bytes = getHtmlByteArray(url);
        // decodeByteArray also returns null when the bytes are not a decodable image.
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 将输入流转化为byte[]
     *
     * @param in InputStream
     * @return byte[]
     */
    public static byte[] inputStreamToByte(InputStream in) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int ch;
            // Copies one byte per read call until read returns -1 at the end of the stream.
            while ((ch = in.read()) != -1) {
                data.write(ch);
            }
            byte[] bytes = data.toByteArray();
            data.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
