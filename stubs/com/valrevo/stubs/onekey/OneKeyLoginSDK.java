// Stand-in for a carrier one-key phone-number login SDK, written for this project (no registry serves one).
package com.valrevo.stubs.onekey;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

/**
 * After init with an app id, openAuthPage stands for the carrier's consent page: the player consents
 * and the listener gets a one-time token, Base64 (URL-safe, no padding) of "phone:nonce", which the
 * game's server exchanges for the phone number. The phone number stands for the SIM's number and is
 * derived from ANDROID_ID. Answers come on the main thread.
 */
public class OneKeyLoginSDK {
    public static final int CODE_NOT_INIT = 1001;
    public static final int CODE_NO_SIM = 1002;

    /** false: no SIM card / no carrier network, the auth page cannot be opened. */
    public static boolean available = true;

    private static OneKeyLoginSDK sInstance;
    private String mAppId;
    private String mPhone;

    public interface AuthListener {
        void onToken(String token);

        void onFailure(int code, String msg);
    }

    public static synchronized OneKeyLoginSDK getInstance() {
        if (sInstance == null) sInstance = new OneKeyLoginSDK();
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mPhone = String.format("13%09d", (String.valueOf(androidId).hashCode() & 0x7fffffff) % 1000000000);
    }

    public void openAuthPage(Activity activity, final AuthListener listener) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId)) {
                    listener.onFailure(CODE_NOT_INIT, "sdk not initialised");
                } else if (!available) {
                    listener.onFailure(CODE_NO_SIM, "no SIM card or carrier network");
                } else {
                    String raw = mPhone + ":" + UUID.randomUUID().toString().replace("-", "");
                    listener.onToken(Base64.encodeToString(raw.getBytes(),
                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                }
            }
        });
    }
}
