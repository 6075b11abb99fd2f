/*
 * Holds two permission sets: the storage read/write pair alone, and the same pair plus
 * READ_PHONE_STATE. checkPermissions queries no permissions itself; it only asks the shared
 * ResourceReleaser to clear its overlay.
 */
package com.syronix.appfactory.activity.init.permission;

import android.Manifest;

import com.syronix.appfactory.base.ResourceReleaser;

public class PermissionConfig {
    public static final String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void checkPermissions() {
        ResourceReleaser.getInstance().clearOverlay();
    }
}
