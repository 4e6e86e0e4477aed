/*
 * Supplies the class-name string that keys the QspIntlOverviewViewModel entry in the key-set map
 * filled by the Key module's provide method.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspIntlOverviewViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static QspIntlOverviewViewModel keepFieldType;

  /**
   * Must spell the fully qualified class name, since it replaces the class literal as the map key.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel";
}
