/*
 * Supplies the constant true from QspTicksViewModel_HiltModules.KeyModule.provide as a Boolean
 * Factory under the HiltViewModelMap.KeySet qualifier. create returns one shared instance held in
 * InstanceHolder.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class QspTicksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QspTicksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QspTicksViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this nested class only on first access, so INSTANCE is built once, when
   * create is first called.
   */
  private static final class InstanceHolder {
    private static final QspTicksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QspTicksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
