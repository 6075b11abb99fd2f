/*
 * Drives the repair tools screen under Robolectric. The cache size is read when the screen is set
 * up, so each test fills or breaks the shared web cache singleton before building the activity.
 * The tests then click the clear entry, confirm in the latest dialog, and check the size label
 * before and after clearing, including when the disk cache cannot open. A third test checks that
 * the upload-log entry starts RepairToolsActivity.
 */
package com.baidu.homework.livecommon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.homework_livecommon.R;
import com.syronix.cache.WebCacheManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewRepairToolsActivityTest {

    @Test
    public void showsTheWebCacheSizeAndClearsItAfterTheConfirm() {
        // The cache singleton may still hold an earlier test's directory: reopen it here.
        WebCacheManager.initialized = false;
        WebCacheManager.getInstance().init();
        // 1536 zero bytes are stored as one cached response; flush writes the entry out so the
        // size read during setup sees it.
        WebCacheManager.getInstance().cacheResponse("http://127.0.0.1/page.js", "application/javascript", "utf-8", new byte[1536]);
        WebCacheManager.getInstance().flush();

        NewRepairToolsActivity activity = Robolectric.buildActivity(NewRepairToolsActivity.class,
                NewRepairToolsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView size = activity.findViewById(R.id.repair_cache_size);
        // 1536 / 1024 = 1.5, shown with a K suffix.
        assertEquals("1.5K", size.getText().toString());

        activity.findViewById(R.id.repair_clear_cache).performClick();
        // The clear entry opens a confirm dialog, and pressing its button2 carries out the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();

        assertEquals(0, WebCacheManager.getInstance().getCacheSize());
        // The same TextView reference is checked again, so the screen must refresh the label in
        // place after clearing.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void clearingAWebCacheThatCannotOpenEndsAtZero() throws Exception {
        // a file where the cache folder goes, so the disk cache cannot open
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "webcache").createNewFile();
        // The reset comes after the blocking file exists, so the next init tries to open the cache
        // at that path and fails.
        WebCacheManager.initialized = false;

        NewRepairToolsActivity activity = Robolectric.buildActivity(NewRepairToolsActivity.class,
                NewRepairToolsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        activity.findViewById(R.id.repair_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();

        // Even with no open cache, the label ends at 0K after the confirmed clear.
        assertEquals("0K", ((TextView) activity.findViewById(R.id.repair_cache_size)).getText().toString());
    }

    @Test
    public void uploadLogOpensTheRepairToolsRoute() {
        NewRepairToolsActivity activity = Robolectric.buildActivity(NewRepairToolsActivity.class,
                NewRepairToolsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        activity.findViewById(R.id.repair_upload_log).performClick();

        // The start is read from the application shadow, which records activity starts made from
        // any context.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RepairToolsActivity.class.getName(), started.getComponent().getClassName());
    }
}
