/*
 * Records BindsModule's lazy class key for FutureOptionViewModel as a name string, so the map key
 * needs no loaded class.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps track of the {@link dagger.multibindings.LazyClassKey} annotations on methods annotated with
 * {@link dagger.Binds} or {@link dagger.Provides} within {@link
 * FutureOptionViewModel_HiltModules}.
 */
@DaggerGenerated
@IdentifierNameString
public final class FutureOptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link FutureOptionViewModel}.
   */
  @KeepFieldType
  static FutureOptionViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified class name exactly, or the binding and the key set
   * would disagree.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel";
}
