/*
 * Gives the key module the same class-name string for ScreenerCreateViewModel that the binds key
 * uses, with a typed field beside it.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class ScreenerCreateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Left unassigned; the field exists so the ViewModel type stays referenced next to the name.
   */
  @KeepFieldType
  static ScreenerCreateViewModel screenerCreateViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel";
}
