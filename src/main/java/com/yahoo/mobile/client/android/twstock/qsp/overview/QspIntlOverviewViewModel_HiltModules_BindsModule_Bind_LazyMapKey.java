/*
 * Supplies the class-name string that keys the QspIntlOverviewViewModel entry in the ViewModel map
 * filled by the Binds module's bind method.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspIntlOverviewViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  /**
   * Never read; its declared type keeps QspIntlOverviewViewModel referenced so code shrinking
   * retains the class.
   */
  @KeepFieldType
  static QspIntlOverviewViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewViewModel";
}
