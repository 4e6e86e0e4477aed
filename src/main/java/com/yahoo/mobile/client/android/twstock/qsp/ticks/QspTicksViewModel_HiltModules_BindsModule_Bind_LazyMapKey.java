/*
 * Supplies the class-name string that keys the QspTicksViewModel entry in the ViewModel map filled
 * by the Binds module's bind method.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspTicksViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  /**
   * Never read; its declared type keeps QspTicksViewModel referenced so code shrinking retains the
   * class.
   */
  @KeepFieldType
  static QspTicksViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksViewModel";
}
