/*
 * Keeps the class name used as the lazy map key for the BindsModule entry as a string, with a
 * typed field that keeps the class referenced.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EtfFilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static EtfFilterViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel";
}
