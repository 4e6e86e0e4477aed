/*
 * Records, as a name string, the lazy class key under which KeyModule puts FutureOptionViewModel
 * in the key set.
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
public final class FutureOptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link FutureOptionViewModel}.
   */
  @KeepFieldType
  static FutureOptionViewModel keepFieldType;

  /**
   * Same string as in the BindsModule key file; the two keys must stay equal for the view model to
   * be found.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionViewModel";
}
