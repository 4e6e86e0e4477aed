/*
 * Key-module version of the QuoteAlertSymbolViewModel name key, which must match the binds
 * module's string.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class QuoteAlertSymbolViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Remains null; its declared type anchors the ViewModel class reference.
   */
  @KeepFieldType
  static QuoteAlertSymbolViewModel quoteAlertSymbolViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel";
}
