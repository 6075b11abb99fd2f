/*
 * Builds an app-details settings intent for this package and starts it for a result, so the
 * caller's onActivityResult gets the request code back.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's details, where the user can turn its permissions on.
 */
public class PermissionRequest {

    private final Activity activity;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the settings page for a result under the given request code.
     */
    public void execute(int requestCode) {
        // The package: URI built from the activity's own package name selects this app's details
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
