package com.valrevo.shuiyusdk.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {

    /** 全部权限已授予 */
    void onPermissionGranted();

    /** 权限被拒绝且勾选了不再询问 */
    void onPermissionReject(String permission);

    /** 权限被拒绝，可再次说明后申请 */
    void shouldShowRational(String permission);
}
