package com.valrevo.shuiyusdk.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * 无界面的Fragment，用来申请运行时权限并接收结果
 */
public class PermissionFragment extends Fragment {

    private static final int PERMISSION_REQUEST_CODE = 0x5359;

    private PermissionCallback mCallback;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    public void requestMyPermissions(String[] permissions, PermissionCallback callback) {
        mCallback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(permissions)) {
            callback.onPermissionGranted();
            return;
        }
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mCallback == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.d("SYSDK-1.1.11", "权限被拒绝：" + permissions[i]);
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    mCallback.shouldShowRational(permissions[i]);
                } else {
                    mCallback.onPermissionReject(permissions[i]);
                }
                return;
            }
        }
        mCallback.onPermissionGranted();
    }
}
