/*
 * Keeps BindsModule's lazy class key for QspBullBearViewModel as a name string, so the map is
 * keyed without loading the class.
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
public final class QspBullBearViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Used to ensure we generate a valid key for {@link QspBullBearViewModel}.
   */
  @KeepFieldType
  static QspBullBearViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified name; the annotation lets a shrinker update it on
   * renaming.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearViewModel";
}
