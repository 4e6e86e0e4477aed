/*
 * Records BindsModule's lazy class key for OptionTableViewModel as a name string, so the class
 * need not be loaded to build the map.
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
public final class OptionTableViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link OptionTableViewModel}.
   */
  @KeepFieldType
  static OptionTableViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name for the key to match the class it stands for.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableViewModel";
}
