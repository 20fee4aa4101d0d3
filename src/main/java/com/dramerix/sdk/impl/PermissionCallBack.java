package com.dramerix.sdk.impl;

import java.util.List;

/**
 * 权限申请回调类
 */
public interface PermissionCallBack {

    /**
     * 允许权限
     */
    void allowPermission();

    /**
     * 拒绝权限
     */
    void refusePermission(List<String> deniedPermissions);
}
