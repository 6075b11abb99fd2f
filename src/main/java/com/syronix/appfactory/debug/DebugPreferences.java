/*
 * Preferences for the debug switches, stored under the name sp_debug through PreferencesBase.
 */
package com.syronix.appfactory.debug;

import android.content.Context;

import com.syronix.appfactory.common.preference.PreferencesBase;

public class DebugPreferences extends PreferencesBase {
    public DebugPreferences(Context context) {
        super(context, "sp_debug");
    }
}
