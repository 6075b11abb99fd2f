package com.syronix.appfactory.activity.user.newpassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The login screen: the user picks how to log in.
 */
public class ChoiceLoginModeNewActivity extends Activity {

    /**
     * Where the login was asked for (the page's login source), kept for the login statistics.
     */
    public static String loginSource;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChoiceLoginModeNewActivity.class);
    }
}
