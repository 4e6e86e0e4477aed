/*
 * Exposes KeyModule.provide as a Factory of Boolean through one shared instance, so the key-set
 * entry for TaWebViewViewModel can be requested from a provider.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class TaWebViewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TaWebViewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TaWebViewViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the shared factory lazily and only once, when create first runs.
   */
  private static final class InstanceHolder {
    private static final TaWebViewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaWebViewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
