/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, so the key-set entry can be requested
 * like any other binding. get boxes the constant true from the static provide, and create always
 * returns one shared instance.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DebugSettingsCgRequestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebugSettingsCgRequestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebugSettingsCgRequestViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The factory holds no state, so one lazily created instance serves every caller.
   */
  private static final class InstanceHolder {
    static final DebugSettingsCgRequestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebugSettingsCgRequestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
