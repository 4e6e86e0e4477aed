/*
 * Adapts CommonModule.provideAudioManager to Dagger's Factory interface. get() takes a Context
 * from the provider and calls the static provideAudioManager, which invokes the module method. The
 * result passes through checkNotNullFromProvides, so a null from the module raises an error
 * instead of being injected.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YAudioManager get() {
    // A Context is requested from the provider on every call, and no YAudioManager is cached here.
    return provideAudioManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideAudioManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }

  public static YAudioManager provideAudioManager(CommonModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioManager(context));
  }
}
