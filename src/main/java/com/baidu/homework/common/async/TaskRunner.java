/*
 * Runs PriorityTask and BackgroundTask work on the shared AsyncTask.THREAD_POOL_EXECUTOR and hands
 * follow-up work to one Handler bound to the main Looper. In the paired methods, the main-thread
 * step is posted only after the background step returns, so the posted code can use what the
 * background code produced.
 */
package com.baidu.homework.common.async;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class TaskRunner {


    private static Executor backgroundExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在新的线程中执行任务
     */
    public static void executeTask(PriorityTask command) {
        backgroundExecutor.execute(command);
    }

    /**
     * 在新的线程中执行任务，之后将Post到主线程执行
     */
    public static void executeThenPost(PriorityTask task, final PriorityTask postTask) {
        executeThenPostDelayed(task, postTask, 0);

    }

    public static abstract class BackgroundTask<Result> {

        public abstract Result doInBackground();

        public abstract void onPostExecute(Result result);

        final void start(final Executor executor, final Handler mainHandler) {
            executor.execute(new PriorityTask() {

                @Override
                public void runTask() {
                    // Runs on a pool thread; because this is wrapped in a PriorityTask, run() has
                    // already lowered the thread to background priority before doInBackground
                    // starts.
                    final Result result = doInBackground();
                    TaskRunner.mainHandler.post(new PriorityTask() {

                        @Override
                        public void runTask() {
                            onPostExecute(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * 在新的线程中执行任务
     */
    public static void executeBackgroundTask(final BackgroundTask<?> command) {
        command.start(backgroundExecutor, mainHandler);
    }


    /**
     * 在新的线程中执行任务，之后将Post到主线程执行
     */
    public static void executeThenPostDelayed(final PriorityTask task, final PriorityTask postTask, final int delayMillis) {
        backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // runTask() is called directly rather than run(), so no priority change is applied
                // here; if it throws, postTask is never posted.
                task.runTask();
                // postTask goes to the main Looper's queue; a delay of 0 simply queues it, which
                // is how executeThenPost works.
                mainHandler.postDelayed(postTask, delayMillis);
            }
        });
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void postDelayed(PriorityTask runnable, int delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postToMain(PriorityTask runnable) {
        mainHandler.postDelayed(runnable, 0);
    }
}
