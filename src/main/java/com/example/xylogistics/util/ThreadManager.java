package com.example.xylogistics.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for long background jobs such as watermarking and compressing photos.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadPoolProxy longPool;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The long-job pool; every call returns the same one, so a job handed to execute can be
     * withdrawn later with cancel.
     */
    public synchronized ThreadPoolProxy createLongPool() {
        if (longPool == null) {
            longPool = new ThreadPoolProxy(5);
        }
        return longPool;
    }

    /**
     * A fixed number of threads taking jobs in order from an unbounded queue.
     */
    public static class ThreadPoolProxy {

        private final ThreadPoolExecutor executor;

        private ThreadPoolProxy(int threads) {
            executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        /**
         * Takes the job out of the queue if it has not started; a running job goes on.
         */
        public void cancel(Runnable runnable) {
            executor.remove(runnable);
        }
    }
}
