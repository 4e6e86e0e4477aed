/*
 * Dagger factory for VideoSdkThreadPool: create() hands out one shared factory held in a lazily
 * loaded holder class, and each get() builds a new pool.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> {
  @Override
  public VideoSdkThreadPool get() {
    return newInstance();
  }

  public static VideoSdkThreadPool_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoSdkThreadPool newInstance() {
    return new VideoSdkThreadPool();
  }

  private static final class InstanceHolder {
    private static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();
  }
}
