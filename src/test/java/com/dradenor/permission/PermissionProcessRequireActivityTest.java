/*
 * Tests the activity that PermissionProcessRequireActivity.start opens to request permissions.
 * Built from the intent that start produced, it requests exactly the given permissions during
 * setup and stays open until the system answers. It then calls the listener once and finishes. An
 * intent carrying no permissions makes it finish at once, without requesting anything or calling
 * back.
 */
package com.dradenor.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionProcessRequireActivityTest {

    /**
     * Counts listener calls; JUnit creates a new instance for every test, so each test starts at
     * zero.
     */
    private int callbacks;

    @Test
    public void asksForTheGivenPermissionsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // Started from the application context, so the intent appears in the application's started
        // queue read below.
        PermissionProcessRequireActivity.start(app, permissions, new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback() {
                callbacks++;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionProcessRequireActivity.class.getName(), intent.getComponent().getClassName());

        PermissionProcessRequireActivity activity =
                Robolectric.buildActivity(PermissionProcessRequireActivity.class, intent).setup().get();
        // Robolectric records the request the activity made during setup, including the request
        // code the answer must carry.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        // Mixed results, one granted and one denied, still produce exactly one callback.
        activity.onRequestPermissionsResult(request.requestCode, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, callbacks);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsItClosesWithoutAsking() {
        PermissionProcessRequireActivity.start(RuntimeEnvironment.getApplication(), new String[]{Manifest.permission.CAMERA},
                new PermissionActivity.RequestListener() {
                    @Override
                    public void onRequestCallback() {
                        callbacks++;
                    }
                });
        // A plain intent for the activity, without the extras that start adds, so the activity
        // sees no permissions to ask for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionProcessRequireActivity.class);

        PermissionProcessRequireActivity activity =
                Robolectric.buildActivity(PermissionProcessRequireActivity.class, intent).setup().get();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
        // The listener given to start above is never called for this bare launch.
        assertEquals(0, callbacks);
    }
}
