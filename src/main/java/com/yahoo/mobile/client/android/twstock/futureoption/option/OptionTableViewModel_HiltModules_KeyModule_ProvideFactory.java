/*
 * Supplies the Boolean value of the KeyModule key-set entry by delegating to KeyModule.provide().
 * get() boxes that boolean, and create() always returns one shared instance.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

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
public final class OptionTableViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OptionTableViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OptionTableViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialized on the first create() call, and JVM class initialization makes
  // that single instance thread-safe without locking.
  private static final class InstanceHolder {
    private static final OptionTableViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OptionTableViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
