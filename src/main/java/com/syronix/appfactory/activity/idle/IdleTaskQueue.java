/*
 * Collects prioritized tasks and runs them one at a time after a delay, lowest priority number
 * first. runTasks sorts the list, then starts two consumers that poll the same list. One is an
 * idle handler, registered after firstDelay, that runs one task whenever the message queue goes
 * idle. The other is a delayed task that starts after secondDelay and runs one task every
 * repeatDelay milliseconds. Each task is polled once, so whichever consumer reaches it first runs
 * it.
 */
package com.syronix.appfactory.activity.idle;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;

import com.baidu.homework.common.async.PriorityTask;
import com.baidu.homework.common.async.TaskRunner;

import java.util.Collections;
import java.util.LinkedList;

public class IdleTaskQueue {
    private LinkedList<IdleTask> tasks = new LinkedList<>();
    private int firstDelay = 500;
    private int secondDelay = 1500;
    private int repeatDelay = 50;


    public IdleTaskQueue() {
    }

    public IdleTaskQueue(int firstDelay, int secondDelay, int repeatDelay) {
        this.firstDelay = firstDelay;
        this.secondDelay = secondDelay;
        this.repeatDelay = repeatDelay;
    }

    public void addTask(PriorityTask task, int priority) {
        tasks.add(new IdleTask(priority, task));
    }

    public void runTasks() {

        // Sorts in ascending order through comparePriority: priorities 3 and 1 give 1 - 3 = -2, so
        // the task with priority 1 is polled first. Tasks added after this call are appended
        // unsorted.
        Collections.sort(tasks);

        TaskRunner.postDelayed(new PriorityTask() {
            @Override
            public void runTask() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        IdleTask task = tasks.poll();
                        if (task != null) {
                            task.runTask();
                            // Returning true keeps the handler registered for the next idle
                            // moment; returning false once the list is empty removes it.
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }, firstDelay);

        final PriorityTask delayedTask = new PriorityTask() {
            @Override
            public void runTask() {
                IdleTask task = tasks.poll();
                if (task != null) {
                    task.runTask();
                    if (!tasks.isEmpty()) {
                        // Reposts itself only while tasks remain, so the chain ends after the last
                        // task is taken.
                        TaskRunner.postDelayed(this, repeatDelay);
                    }
                }
            }
        };
        TaskRunner.postDelayed(delayedTask, secondDelay);
    }
    public static class IdleTask extends PriorityTask implements Comparable {
        int priority;
        PriorityTask callback;

        @Override
        public int compareTo(@NonNull Object o) {
            return comparePriority((IdleTask) o);
        }

        public IdleTask(int priority, PriorityTask callback) {
            this.priority = priority;
            this.callback = callback;
        }

        @Override
        public void runTask() {
            if (callback != null) {
                callback.runTask();
            }
        }

        public int comparePriority(@NonNull IdleTask task) {
            if (task == null) {
                return 1;
            }
            return this.priority - task.priority;
        }
    }
}
