// Stand-in for the MSA device-identifier SDK (miitmdid), written for this project (not served by any registry).
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * The device's ID provider: the OAID is a random id made once and kept in SharedPreferences; the VAID
 * is derived from it and the package (one per developer app), the AAID is made once per install.
 * Answers at once through the listener and returns 0 (success).
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_stub", Context.MODE_PRIVATE);
        final String oaid = stored(sp, "oaid");
        final String aaid = stored(sp, "aaid");
        final String vaid = UUID.nameUUIDFromBytes((oaid + context.getPackageName()).getBytes()).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 0;
    }

    private static String stored(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }
}
