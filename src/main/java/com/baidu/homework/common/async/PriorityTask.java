package com.baidu.homework.common.async;

import android.os.Looper;

public abstract class PriorityTask implements Runnable {
    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    @Override
    public void run() {
        // Only a background thread is lowered; on the main thread the UI keeps its priority.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            android.os.Process.setThreadPriority(priority);
        }
        runTask();
    }

    public abstract void runTask();
}
