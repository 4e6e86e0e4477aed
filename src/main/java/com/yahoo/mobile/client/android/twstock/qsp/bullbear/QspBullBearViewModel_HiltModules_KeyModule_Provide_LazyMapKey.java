/*
 * Keeps, as a name string, the lazy class key under which KeyModule adds QspBullBearViewModel to
 * the key set.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps track of the {@link dagger.multibindings.LazyClassKey} annotations on methods annotated with
 * {@link dagger.Binds} or {@link dagger.Provides} within {@link
 * QspBullBearViewModel_HiltModules}.
 */
@DaggerGenerated
@IdentifierNameString
public final class QspBullBearViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link QspBullBearViewModel}.
   */
  @KeepFieldType
  static QspBullBearViewModel keepFieldType;

  /**
   * Kept equal to the BindsModule key string, since both bindings must resolve to one entry.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel";
}
