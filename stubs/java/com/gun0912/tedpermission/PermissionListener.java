/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), which no registry serves: the answer to
 * a permission check.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
