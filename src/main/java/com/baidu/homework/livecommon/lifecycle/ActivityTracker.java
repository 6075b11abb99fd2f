/*
 * Registered as lifecycle callbacks, it keeps a static list of live activities and passes each
 * event on to its listeners. When a destroy leaves the list empty, each listener also gets
 * onAllActivitiesDestroyed and then all listeners are dropped.
 */
package com.baidu.homework.livecommon.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.CallSuper;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and public, so every tracker instance shares one list; getActivities returns this
     * same list.
     */
    public static List<Activity> activities = new ArrayList<>();
    private List<ActivityLifecycleListener> listeners = new ArrayList<>();

    public static List<Activity> getActivities() {
        return activities;
    }

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    /**
     * Subclasses that override these must call super, or tracking and forwarding stop for that
     * event.
     */
    @CallSuper
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being listed twice if creation is reported
        // again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @CallSuper
    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @CallSuper
    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @CallSuper
    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @CallSuper
    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @CallSuper
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @CallSuper
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed before notifying, so listeners already see the list without it; removing an
        // unlisted activity changes nothing.
        activities.remove(activity);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
        // Also true when the destroyed activity was never listed but the list is already empty.
        if (activities.isEmpty()) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onAllActivitiesDestroyed();
            }
            // After this, activities are still tracked, but no listener gets any event until
            // addListener is called again.
            listeners.clear();
        }
    }
}
