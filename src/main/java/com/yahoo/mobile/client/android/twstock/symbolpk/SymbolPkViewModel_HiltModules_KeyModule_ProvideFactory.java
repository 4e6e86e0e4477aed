/*
 * Exposes the boolean from SymbolPkViewModel_HiltModules.KeyModule.provide as a Factory, qualified
 * for Hilt's view-model key set. create returns one shared instance, and get boxes the static
 * provide result.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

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
public final class SymbolPkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SymbolPkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SymbolPkViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class loads only on the first create call, which gives thread-safe lazy
  // initialisation of the single instance without locks.
  private static final class InstanceHolder {
    static final SymbolPkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SymbolPkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
