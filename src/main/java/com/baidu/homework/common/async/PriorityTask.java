package com.baidu.homework.common.async;

public abstract class PriorityTask implements Runnable {
    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    @Override
    public void run() {
        android.os.Process.setThreadPriority(priority);
        runTask();
    }

    public abstract void runTask();
}
