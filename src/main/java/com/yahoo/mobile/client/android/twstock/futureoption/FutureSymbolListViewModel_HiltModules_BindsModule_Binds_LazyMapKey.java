/*
 * Records BindsModule's lazy class key for FutureSymbolListViewModel as a string, letting the map
 * be keyed by name instead of by a loaded class.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps track of the {@link dagger.multibindings.LazyClassKey} annotations on methods annotated with
 * {@link dagger.Binds} or {@link dagger.Provides} within {@link
 * FutureSymbolListViewModel_HiltModules}.
 */
@DaggerGenerated
@IdentifierNameString
public final class FutureSymbolListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link FutureSymbolListViewModel}.
   */
  @KeepFieldType
  static FutureSymbolListViewModel keepFieldType;

  /**
   * Equals the view model's fully qualified name; a mismatch would leave the bound instance
   * unreachable by its key.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel";
}
