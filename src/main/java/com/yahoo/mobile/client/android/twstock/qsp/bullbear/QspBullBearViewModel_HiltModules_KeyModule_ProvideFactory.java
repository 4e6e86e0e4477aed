/*
 * Wraps KeyModule's marker binding as a Factory of Boolean; get and provide both forward to
 * KeyModule.provide, so every call returns true.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class QspBullBearViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QspBullBearViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QspBullBearViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded by the JVM only on the first call to create, which then always returns this same
   * stateless instance.
   */
  private static final class InstanceHolder {
    static final QspBullBearViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QspBullBearViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
