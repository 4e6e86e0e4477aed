/*
 * Records, as a string, the lazy class key that KeyModule uses to add OptionTableViewModel to the
 * key set.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps track of the {@link dagger.multibindings.LazyClassKey} annotations on methods annotated with
 * {@link dagger.Binds} or {@link dagger.Provides} within {@link
 * OptionTableViewModel_HiltModules}.
 */
@DaggerGenerated
@IdentifierNameString
public final class OptionTableViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link OptionTableViewModel}.
   */
  @KeepFieldType
  static OptionTableViewModel keepFieldType;

  /**
   * Matches the BindsModule key string; both entries must use the same key for the view model to
   * resolve.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel";
}
