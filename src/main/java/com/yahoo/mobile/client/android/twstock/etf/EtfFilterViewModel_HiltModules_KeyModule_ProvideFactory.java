/*
 * Supplies the Boolean for EtfFilterViewModel's KeyModule entry by delegating to
 * KeyModule.provide(), which always returns true. The factory holds no state, so create() returns
 * one shared instance built lazily by the nested holder.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class EtfFilterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EtfFilterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EtfFilterViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EtfFilterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EtfFilterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
