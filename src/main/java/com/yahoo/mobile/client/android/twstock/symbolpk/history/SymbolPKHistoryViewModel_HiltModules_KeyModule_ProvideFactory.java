/*
 * Supplies the KeyModule's boolean entry for the Hilt view-model key set. The factory holds no
 * state, so create() always returns the single shared instance. That instance lives in a nested
 * holder class, which the JVM initializes only on first use. Both get() and provide() delegate to
 * KeyModule.provide().
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SymbolPKHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SymbolPKHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call to create() returns the same instance, because the factory has no fields that
    // could differ between callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The boolean returned here is boxed by get() when it is returned as a Boolean.
    return SymbolPKHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SymbolPKHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SymbolPKHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
