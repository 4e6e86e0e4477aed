/*
 * Dagger factory that returns the YVideoSdk object the module was constructed with.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The module always returns the same instance, so the Singleton scope changes nothing for this
 * binding.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public YVideoSdk get() {
    return provideVideoSdk(module);
  }

  public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }

  public static YVideoSdk provideVideoSdk(YVideoSdkAppModule instance) {
    // The null check fails at injection time if the module was built with a null SDK.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoSdk());
  }
}
