/*
 * Wraps EtfSectionsViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>, so every get()
 * yields true for this view model's KeySet entry.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class EtfSectionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EtfSectionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EtfSectionsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holding the stateless factory in a nested class defers creating it until create() first
   * touches InstanceHolder, and class initialisation makes that creation happen once.
   */
  private static final class InstanceHolder {
    static final EtfSectionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EtfSectionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
