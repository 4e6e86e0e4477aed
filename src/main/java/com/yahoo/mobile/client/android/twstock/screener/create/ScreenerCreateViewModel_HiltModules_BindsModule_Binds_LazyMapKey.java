/*
 * Pairs the fully qualified name of ScreenerCreateViewModel with a static field of that type,
 * giving the binds module a string map key.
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
public final class ScreenerCreateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned here; only its declared type matters, as it ties the ViewModel class to this
   * key.
   */
  @KeepFieldType
  static ScreenerCreateViewModel screenerCreateViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.screener.create.ScreenerCreateViewModel";
}
