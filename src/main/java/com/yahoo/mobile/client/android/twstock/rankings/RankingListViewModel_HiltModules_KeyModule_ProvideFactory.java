/*
 * Wraps KeyModule.provide as a factory for the boolean key-set entry of RankingListViewModel. The
 * qualifier metadata ties the value to the key-set map rather than to any unqualified Boolean
 * binding. The factory holds no state, so a single shared instance serves all callers.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RankingListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result of provide, which is always true.
    return provide();
  }

  public static RankingListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Forwards to the module method, so any change to that method shows up here.
    return RankingListViewModel_HiltModules.KeyModule.provide();
  }

  // Holds the shared instance, created on first access through class initialization.
  private static final class InstanceHolder {
    static final RankingListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RankingListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
