// Stand-in for the maker's absent library share.util, written from its callers: one shared
// background thread pool.
package com.yahoo.mobile.client.share.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolExecutorSingleton {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static ThreadPoolExecutor instance;

    private ThreadPoolExecutorSingleton() {
    }

    public static synchronized ThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());
            instance.allowCoreThreadTimeOut(true);
        }
        return instance;
    }
}
