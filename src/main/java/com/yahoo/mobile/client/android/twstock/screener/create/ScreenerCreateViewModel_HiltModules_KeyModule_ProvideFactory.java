/*
 * Exposes ScreenerCreateViewModel_HiltModules.KeyModule.provide as a Boolean Factory qualified
 * with HiltViewModelMap.KeySet, returning whatever that method gives on each get. With no inputs
 * it needs only one instance, which create takes from InstanceHolder.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ScreenerCreateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScreenerCreateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScreenerCreateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder's field is built the first time create touches this nested class, and never again
   * after that.
   */
  private static final class InstanceHolder {
    private static final ScreenerCreateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScreenerCreateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
