/*
 * Gives Dagger the key-set entry for QuoteAlertSymbolViewModel as a boxed Boolean. One shared
 * instance is created on first use, and get and provide both return KeyModule.provide, which is
 * true.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QuoteAlertSymbolViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxed to Boolean to fit Factory<Boolean>.
    return provide();
  }

  public static QuoteAlertSymbolViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QuoteAlertSymbolViewModel_HiltModules.KeyModule.provide();
  }

  // Lazy holder: INSTANCE is created once, when create first triggers this class's thread-safe
  // initialization.
  private static final class InstanceHolder {
    private static final QuoteAlertSymbolViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QuoteAlertSymbolViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
