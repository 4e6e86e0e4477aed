/*
 * Records, as a name string, the lazy class key that KeyModule uses for FutureSymbolListViewModel
 * in the key set.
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
public final class FutureSymbolListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link FutureSymbolListViewModel}.
   */
  @KeepFieldType
  static FutureSymbolListViewModel keepFieldType;

  /**
   * Must stay identical to the BindsModule key string so both lookups land on the same entry.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureSymbolListViewModel";
}
