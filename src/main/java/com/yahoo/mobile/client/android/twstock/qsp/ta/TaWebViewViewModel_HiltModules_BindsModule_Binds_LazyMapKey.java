/*
 * Supplies the class-name string that keys the TaWebViewViewModel entry in the ViewModel map
 * filled by the Binds module's binds method.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class TaWebViewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never read; its declared type keeps TaWebViewViewModel referenced so code shrinking retains
   * the class.
   */
  @KeepFieldType
  static TaWebViewViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewViewModel";
}
