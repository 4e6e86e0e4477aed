/*
 * Supplies, as a Boolean, the true value that
 * NewsRefreshIntervalSettingsViewModel_HiltModules.KeyModule.provide() adds to Hilt's ViewModel
 * key set. The factory keeps no state, so create() always returns one shared instance and get()
 * just calls the static provide().
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class NewsRefreshIntervalSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewsRefreshIntervalSettingsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewsRefreshIntervalSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class: the JVM creates INSTANCE once, thread-safely, the first time create() touches
   * it.
   */
  private static final class InstanceHolder {
    private static final NewsRefreshIntervalSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewsRefreshIntervalSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
