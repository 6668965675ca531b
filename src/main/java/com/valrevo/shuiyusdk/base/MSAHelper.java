/*
 * Obtains the device's OAID through MdidSdkHelper and caches it. getDeviceIds starts the library
 * with this object as listener; the library later calls OnSupport, which stores the OAID in the
 * static mOaid and hands a text summary of all three identifiers to the AppIdsUpdater. getOaid
 * then resolves the OAID from SpUtils, the device-info store, or mOaid, in that order.
 */
package com.valrevo.shuiyusdk.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.valrevo.shuiyusdk.utils.SYUtils;
import com.valrevo.shuiyusdk.utils.SpUtils;

public class MSAHelper implements IIdentifierListener{

    private AppIdsUpdater _listener;
    public static String mOaid = "";
    public MSAHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    private int initMdidSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier _supplier) {
        // A null supplier leaves mOaid unchanged and skips the listener.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupported?"true":"false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idList = builder.toString();
        // Kept in a static field so getOaid can use it without a reference to this instance.
        mOaid = oaid;
        if (null != this._listener) {
            this._listener.OnIdsAvalid(idList);
        }
    }

    public void getDeviceIds(Context context) {
        int code = this.initMdidSdk(context);
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(code));
    }

    public static String getOaid(Context context){
        // Any stored value, even an empty one, ends the lookup here; only an absent key moves on.
        // Example: with nothing in SpUtils, no device-info entry and mOaid set by OnSupport, the
        // value is written to both stores and returned, so the next call is answered from SpUtils.
        if (SpUtils.getString(context, Constants.SP_OAID, null) != null){
            return SpUtils.getString(context, Constants.SP_OAID, "");
        } else {
            if (!TextUtils.isEmpty(SYUtils.getStorageDeviceInfo(Constants.SYOaid_KEY))){
                SpUtils.putString(context, Constants.SP_OAID, SYUtils.getStorageDeviceInfo(Constants.SYOaid_KEY));
                return SYUtils.getStorageDeviceInfo(Constants.SYOaid_KEY);
            } else if (!TextUtils.isEmpty(mOaid)){
                SpUtils.putString(context, Constants.SP_OAID, mOaid);
                SYUtils.storageDeviceInfo(Constants.SYOaid_KEY, mOaid);
                return mOaid;
            } else {
                return "";
            }
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
