package com.hjq.permissions;

import java.util.List;

/**
 * Part of the XXPermissions replacement: hears which permissions were granted, and whether all were.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
