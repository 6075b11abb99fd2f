/*
 * Entry screen. onCreate hands control to PrivacyPermissionHelper, and the helper's callback runs
 * openHome, which launches DynamicIndexActivity and then finishes this activity.
 */
package com.syronix.appfactory.activity.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.homework.base.Callback;
import com.syronix.appfactory.base.PrivacyPermissionHelper;
import com.syronix.kid.index.DynamicIndexActivity;

/**
 * The launcher: asks for the user agreement (and the start-up permissions) when needed, then
 * opens the tab home and closes itself. Cancelling the agreement closes it without a home.
 */
public class InitActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home is opened from the helper's callback rather than directly, so it waits until
        // the agreement step lets the app go on.
        PrivacyPermissionHelper.showPrivacyIfNeeded(this, new Callback() {
            @Override
            public void call() {
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, DynamicIndexActivity.class));
        // finish removes the launcher, so pressing Back on the home does not return here.
        finish();
    }
}
