/*
 * Dagger factory that creates the VideoCacheManager through YVideoSdkAppModule.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.VideoCacheManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The module creates a new cache on each call. Only this Singleton scope, applied by the
 * component, keeps it to one cache per graph.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCacheManager> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public VideoCacheManager get() {
    return provideVideoCacheManager(module);
  }

  public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }

  public static VideoCacheManager provideVideoCacheManager(YVideoSdkAppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoCacheManager());
  }
}
