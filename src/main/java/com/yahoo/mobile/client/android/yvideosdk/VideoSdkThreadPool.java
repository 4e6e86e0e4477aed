package com.yahoo.mobile.client.android.yvideosdk;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The video SDK's pool for background work: threads are made as work arrives and end after a
 * minute without any.
 */
public class VideoSdkThreadPool extends ThreadPoolExecutor {

    public VideoSdkThreadPool() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());
    }
}
