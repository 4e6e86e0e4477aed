/*
 * Provides the key module with the QuoteAlertListViewModel class-name string, the same text the
 * binds key holds.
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
public final class QuoteAlertListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Unassigned; declared so that the ViewModel class stays referenced next to its name.
   */
  @KeepFieldType
  static QuoteAlertListViewModel quoteAlertListViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel";
}
