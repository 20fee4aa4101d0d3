/*
 * Asks only for the runtime permissions an activity lacks and reports through PermissionCallBack.
 * requestPermission answers at once when nothing is missing. Otherwise it keeps the callback until
 * the activity forwards its permission result to requestPermissionsResult, which releases the
 * callback and reports the grant or the denied list. Only one pending callback is kept, so a
 * second request before the answer replaces the first.
 */
package com.dramerix.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dramerix.sdk.impl.PermissionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionRequestUtils {

    private static final int REQUEST_CODE = 1001;
    private static PermissionRequestUtils instance;
    private PermissionCallBack callBack;

    private PermissionRequestUtils() {
    }

    public static synchronized PermissionRequestUtils getInstance() {
        if (instance == null) {
            instance = new PermissionRequestUtils();
        }
        return instance;
    }

    /**
     * 全部已授权时直接回调，否则向系统申请未授权的权限
     */
    public void requestPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.allowPermission();
            return;
        }
        this.callBack = callBack;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        PermissionCallBack back = callBack;
        // Cleared before reporting, so a repeated or late result with code 1001 is ignored.
        callBack = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied: with permissions [A, B]
            // and results [GRANTED], B is denied, and an empty result array denies all.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            back.allowPermission();
        } else {
            back.refusePermission(denied);
        }
    }
}
