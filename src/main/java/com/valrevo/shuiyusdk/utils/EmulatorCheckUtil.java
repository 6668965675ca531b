/*
 * Decides whether the device is an emulator by lowercasing several Build fields and looking for
 * known emulator substrings in each. The first hit ends the scan and is reported once through the
 * optional callback.
 */
package com.valrevo.shuiyusdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 根据 Build 属性判断是否模拟器
 */
public class EmulatorCheckUtil {

    public interface CheckCallback {
        /** 发现模拟器时回调，message 说明是哪个属性命中 */
        void findEmulator(String message);
    }

    private static final String[] EMULATOR_MARKS = {
            "generic", "emulator", "sdk_gphone", "google_sdk", "android sdk built for",
            "goldfish", "ranchu", "vbox", "genymotion", "nox", "ttvm", "bluestacks"
    };

    /**
     * 是模拟器时返回 true，并把命中的属性告诉 callback
     */
    public static boolean CheckEmulator(Context context, CheckCallback callback) {
        // Each row pairs a field name with its value so the callback can say which one matched,
        // e.g. "HARDWARE=ranchu".
        String[][] props = {
                {"FINGERPRINT", Build.FINGERPRINT},
                {"MODEL", Build.MODEL},
                {"MANUFACTURER", Build.MANUFACTURER},
                {"BRAND", Build.BRAND},
                {"DEVICE", Build.DEVICE},
                {"PRODUCT", Build.PRODUCT},
                {"HARDWARE", Build.HARDWARE},
        };
        for (String[] prop : props) {
            // Build fields can be null; those are skipped rather than failing the scan.
            if (prop[1] == null) {
                continue;
            }
            String value = prop[1].toLowerCase(Locale.ROOT);
            for (String mark : EMULATOR_MARKS) {
                if (value.contains(mark)) {
                    if (callback != null) {
                        callback.findEmulator(prop[0] + "=" + prop[1]);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
