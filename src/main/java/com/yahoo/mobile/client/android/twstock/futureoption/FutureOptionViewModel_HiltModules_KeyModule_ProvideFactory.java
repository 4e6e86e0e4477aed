/*
 * Supplies the KeyModule presence flag for FutureOptionViewModel as a Factory of Boolean; get and
 * provide both delegate to KeyModule.provide, which always returns true.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class FutureOptionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FutureOptionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one shared instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FutureOptionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers creating that instance until create first runs, and class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final FutureOptionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FutureOptionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
