/*
 * Holds QuoteAlertSymbolViewModel's fully qualified class name as the binds module's string key,
 * with a field of that type.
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
public final class QuoteAlertSymbolViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Not assigned anywhere here; the field's type is its only purpose.
   */
  @KeepFieldType
  static QuoteAlertSymbolViewModel quoteAlertSymbolViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertSymbolViewModel";
}
