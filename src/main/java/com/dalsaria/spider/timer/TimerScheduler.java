/*
 * Runs TimerTasks after a delay on one shared daemon java.util.Timer thread.
 */
package com.dalsaria.spider.timer;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerScheduler {
    /**
     * A daemon thread, so pending tasks do not keep the JVM alive; all tasks run one after another
     * on it, so a slow task delays the rest.
     */
    private final Timer timer = new Timer("spider-timer", true);

    private TimerScheduler() {
    }

    private static final class TimerSchedulerHolder {
        private static final TimerScheduler INSTANCE = new TimerScheduler();
    }

    public static TimerScheduler getInstance() {
        return TimerSchedulerHolder.INSTANCE;
    }

    /**
     * java.util.Timer throws if the delay is negative or the task was already scheduled or
     * cancelled.
     */
    public final void scheduleTask(TimerTask task, long delayMillis) {
        timer.schedule(task, delayMillis);
    }
}
