/*
 * Adapts CommonModule.provideFeatureManager to Dagger's Factory interface. get() takes a Context
 * from the provider and calls the static provideFeatureManager, which invokes the module method.
 * The result passes through checkNotNullFromProvides, so a null from the module raises an error
 * instead of reaching the consumer.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureManager get() {
    // Each call asks the provider for a Context and the module for a FeatureManager, and nothing
    // is cached here.
    return provideFeatureManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }

  public static FeatureManager provideFeatureManager(CommonModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureManager(context));
  }
}
