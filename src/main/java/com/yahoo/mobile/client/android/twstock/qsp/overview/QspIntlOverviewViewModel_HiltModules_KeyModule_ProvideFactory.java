/*
 * Dagger factory for KeyModule's key-set entry; get returns true by delegating to
 * KeyModule.provide. The factory holds no state, so create hands out one shared instance kept in a
 * nested holder class. That instance is built lazily, on first use, under the JVM's
 * class-initialization rules.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class QspIntlOverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QspIntlOverviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QspIntlOverviewViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested class is not loaded until create first reads INSTANCE, which gives lazy creation
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final QspIntlOverviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QspIntlOverviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
