/*
 * Stores MultiSelectSearchViewModel's fully qualified class name as a public static string for the
 * binds module's map key.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class MultiSelectSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never set here; its type alone links this key holder to the ViewModel class.
   */
  @KeepFieldType
  static MultiSelectSearchViewModel multiSelectSearchViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel";
}
