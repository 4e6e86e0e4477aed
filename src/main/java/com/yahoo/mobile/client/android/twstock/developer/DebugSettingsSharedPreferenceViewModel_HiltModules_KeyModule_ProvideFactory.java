/*
 * Supplies, as a Boolean, the value of
 * DebugSettingsSharedPreferenceViewModel_HiltModules.KeyModule.provide() for Hilt's ViewModel key
 * set. With no state to hold, create() always returns one shared instance and get() just calls the
 * static provide().
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DebugSettingsSharedPreferenceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebugSettingsSharedPreferenceViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebugSettingsSharedPreferenceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class: the JVM creates INSTANCE once, thread-safely, the first time create() touches
   * it.
   */
  private static final class InstanceHolder {
    private static final DebugSettingsSharedPreferenceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebugSettingsSharedPreferenceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
