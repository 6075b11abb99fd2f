/*
 * Checks, under Robolectric, which of two callbacks PermissionHelper.requestPermissions runs. With
 * the permission already granted, the granted callback runs once the main looper idles. With it
 * denied, the library's PermissionActivity is started and fed a denial, and then the denied
 * callback runs. Both callbacks write into one shared list, so each assertion also proves the
 * other callback never ran.
 */
package com.dradenor.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * One list per test instance; each entry is the callback's name followed by its permission
     * list, for example granted[android.permission.CAMERA].
     */
    private final List<String> results = new ArrayList<>();

    private Action<List<String>> record(final String name) {
        return new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                results.add(name + permissions);
            }
        };
    }

    @Test
    public void aGrantedPermissionRunsOnGrantedAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionHelper.requestPermissions(activity, record("granted"), record("denied"), Manifest.permission.CAMERA);
        // Lets work posted to the main looper run before the list is read.
        ShadowLooper.idleMainLooper();

        assertEquals("[granted[android.permission.CAMERA]]", results.toString());
    }

    @Test
    public void aDeniedSystemPromptRunsOnDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        PermissionHelper.requestPermissions(activity, record("granted"), record("denied"), Manifest.permission.RECORD_AUDIO);
        ShadowLooper.idleMainLooper();
        // The permission is not granted, so a prompt screen is started; the test builds it from
        // that very intent and answers it by hand.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());

        PermissionActivity promptActivity = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
        promptActivity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The library posts the result check with a short delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("[denied[android.permission.RECORD_AUDIO]]", results.toString());
    }
}
