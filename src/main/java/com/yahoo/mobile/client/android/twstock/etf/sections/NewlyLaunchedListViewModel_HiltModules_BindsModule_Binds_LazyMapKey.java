/*
 * Holds BindsModule's lazy class key for NewlyLaunchedListViewModel as a string, so the map entry
 * can be matched by name without loading the class.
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
public final class NewlyLaunchedListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link NewlyLaunchedListViewModel}.
   */
  @KeepFieldType
  static NewlyLaunchedListViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name; the annotation on this class lets a shrinker
   * rewrite the string if the class is renamed.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.sections.NewlyLaunchedListViewModel";
}
