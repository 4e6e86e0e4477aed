/*
 * Supplies OathVideoConfig to Dagger from CommonModule.provideYVideoSdkOptions. get() pulls a
 * YVideoSdk from the provider, passes it to the module method, and checks the result with
 * checkNotNullFromProvides, so a null config raises an error instead of being injected.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<OathVideoConfig> {
  private final CommonModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public OathVideoConfig get() {
    // The YVideoSdk is obtained first and handed to the module, so building this config needs a
    // YVideoSdk binding in the same graph.
    return provideYVideoSdkOptions(module, yVideoSdkProvider.get());
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, yVideoSdkProvider);
  }

  public static OathVideoConfig provideYVideoSdkOptions(CommonModule instance, YVideoSdk videoSdk) {
    return Preconditions.checkNotNullFromProvides(instance.provideYVideoSdkOptions(videoSdk));
  }
}
