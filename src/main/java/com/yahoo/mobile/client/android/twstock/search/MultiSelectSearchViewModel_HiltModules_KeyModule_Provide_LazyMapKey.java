/*
 * Key-module counterpart for MultiSelectSearchViewModel, holding the same class-name string and a
 * typed reference to the class.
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
public final class MultiSelectSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Unassigned static field whose declared type keeps the ViewModel class referenced.
   */
  @KeepFieldType
  static MultiSelectSearchViewModel multiSelectSearchViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchViewModel";
}
