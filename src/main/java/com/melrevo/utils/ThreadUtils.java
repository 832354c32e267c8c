/*
 * Puts one cached pool of worker threads, one scheduler thread for delays and main-looper posting
 * behind static methods.
 */
package com.melrevo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main-thread posting and worker threads. runOnMainThread always posts to the main looper, even
 * when called on the main thread, so the task runs after the caller has returned.
 */
public class ThreadUtils {

    /**
     * The cached pool starts threads as needed and reuses idle ones; daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(daemonFactory("zg-worker"));
    private static final ScheduledExecutorService DELAYED = Executors.newSingleThreadScheduledExecutor(daemonFactory("zg-delayed"));

    private ThreadUtils() {
    }

    private static ThreadFactory daemonFactory(String name) {
        // One counter per factory, so threads are named zg-worker-1, zg-worker-2 and so on.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /**
     * Runs the task on a worker thread, never on the caller's.
     */
    public static void executeRunnable(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable, long delayMs) {
        // The scheduler thread only waits out the delay and then hands the task to WORKERS, so a
        // slow task never holds up other delayed tasks.
        DELAYED.schedule(() -> WORKERS.execute(runnable), delayMs, TimeUnit.MILLISECONDS);
    }
}
