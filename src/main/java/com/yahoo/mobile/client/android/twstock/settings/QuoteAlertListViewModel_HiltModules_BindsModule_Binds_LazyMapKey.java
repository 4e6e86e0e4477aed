/*
 * Keeps QuoteAlertListViewModel's fully qualified class name as a string map key for the binds
 * module, beside a typed static field.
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
public final class QuoteAlertListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never set; only its type matters, linking the key to the ViewModel class.
   */
  @KeepFieldType
  static QuoteAlertListViewModel quoteAlertListViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.QuoteAlertListViewModel";
}
