/*
 * Checks PermissionHelper.requestPermission with the camera permission in two states set on the
 * activity shadow. A denied permission shows a prompt dialog with the given message and holds the
 * callback until button2 is pressed, which gives onConfirm. A granted permission calls onGranted
 * at once with no dialog. Each callback method appends its name to a list, so the list's text
 * shows exactly which ones ran and in what order.
 */
package com.baidu.homework.livecommon.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.syronix.appfactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * This is an instance field, and JUnit builds a new test object for each test, so the list
     * starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Test
    public void deniedPermissionShowsThePromptAndAllowConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).denyPermissions(Manifest.permission.CAMERA);

        // The third argument is the text shown in the prompt's content view.
        PermissionHelper.requestPermission(activity, CAMERA, "请开启相机权限", callback);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("提示", ((TextView) prompt.findViewById(R.id.iknow_alert_dialog_title_text)).getText().toString());
        assertEquals("请开启相机权限", ((TextView) prompt.findViewById(R.id.iknow_alert_dialog_content_message)).getText().toString());
        // Showing the prompt calls no callback by itself.
        assertTrue(calls.isEmpty());
        prompt.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        // The list holds confirm alone; onGranted is not called in addition to it.
        assertEquals("[confirm]", calls.toString());
    }

    @Test
    public void grantedPermissionRunsTheActionWithoutPrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);

        PermissionHelper.requestPermission(activity, CAMERA, "请开启相机权限", callback);

        assertEquals("[granted]", calls.toString());
        // No dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
