/*
 * Adapts KeyModule's marker binding to the Factory interface: get and the static provide both
 * forward to KeyModule.provide, so every call yields true. create hands out one shared, stateless
 * instance held in InstanceHolder.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class NewlyLaunchedListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewlyLaunchedListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewlyLaunchedListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder once, on the first call to create, so the instance is built
     * lazily and shared without locking.
     */
    static final NewlyLaunchedListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewlyLaunchedListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
