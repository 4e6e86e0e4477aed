/*
 * Holds, as a string, the lazy class key that KeyModule's provide method uses when it adds
 * NewlyLaunchedListViewModel to the key set.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps track of the {@link dagger.multibindings.LazyClassKey} annotations on methods annotated with
 * {@link dagger.Binds} or {@link dagger.Provides} within {@link
 * NewlyLaunchedListViewModel_HiltModules}.
 */
@DaggerGenerated
@IdentifierNameString
public final class NewlyLaunchedListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link NewlyLaunchedListViewModel}.
   */
  @KeepFieldType
  static NewlyLaunchedListViewModel keepFieldType;

  /**
   * Kept identical to the BindsModule key string, because both bindings must share one key for the
   * view model to resolve.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel";
}
