/*
 * Registers an ActivityTracker on the application and adds a listener built as a dynamic proxy
 * that records the name of every method called on it. Driving a plain Activity through its whole
 * lifecycle should then yield the six callbacks in order.
 */
package com.baidu.homework.livecommon.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void aListenerHearsEachLifecycleStep() {
        final List<String> heard = new ArrayList<>();
        ActivityTracker tracker = new ActivityTracker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        // The proxy answers every call with null, which suits only void listener methods, and logs
        // each method name in call order.
        tracker.addListener((ActivityLifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ActivityLifecycleListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));

        // setup() gives create, start and resume; the explicit calls add pause, stop and destroy.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();

        // Only the first six names are compared, so any calls after the sixth do not affect the
        // result.
        assertEquals(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed",
                "onActivityPaused", "onActivityStopped", "onActivityDestroyed"), heard.subList(0, 6));
    }
}
