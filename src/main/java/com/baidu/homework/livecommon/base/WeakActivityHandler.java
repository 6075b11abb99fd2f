/*
 * Handler on the main looper that passes messages to a LiveBaseActivity held only by weak
 * reference, so queued messages do not keep the activity alive. Messages that arrive after the
 * activity is collected or finishing are dropped.
 */
package com.baidu.homework.livecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * override后需要注意activity是否为null
 */
public class WeakActivityHandler<T extends LiveBaseActivity> extends Handler {

    private WeakReference<LiveBaseActivity> activityRef;

    public WeakActivityHandler(T activity) {
        // Bound to the main looper whichever thread constructs it, so handleMessage always runs on
        // the UI thread.
        super(Looper.getMainLooper());
        activityRef = new WeakReference<LiveBaseActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    public T getActivity() {
        T activity = (T) activityRef.get();
        // Returns null both when the activity was collected and when it is finishing, so any
        // override must check for null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void handleMessage(Message msg) {
        T activity = getActivity();
        if (activity != null) {
            activity.onHandleMessage(msg);
        }
    }
}
