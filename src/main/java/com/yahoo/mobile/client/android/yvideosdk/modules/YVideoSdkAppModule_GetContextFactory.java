/*
 * Dagger factory that hands out the application context by calling YVideoSdkAppModule.getContext.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Singleton scope means the component caches one result; the factory itself asks the module again
 * on each get.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetContextFactory(module);
  }

  public static Context getContext(YVideoSdkAppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
