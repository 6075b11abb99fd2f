/*
 * Activity lifecycle callbacks plus one event that ActivityTracker fires when its activity list
 * empties.
 */
package com.baidu.homework.livecommon.lifecycle;

import android.app.Application;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onAllActivitiesDestroyed();
}
