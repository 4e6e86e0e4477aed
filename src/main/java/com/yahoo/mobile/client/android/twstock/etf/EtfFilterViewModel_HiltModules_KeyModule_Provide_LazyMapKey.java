/*
 * Records the fully qualified name of EtfFilterViewModel as the lazy map key for the KeyModule
 * entry; the typed keepFieldType field keeps the class referenced alongside that name.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class EtfFilterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static EtfFilterViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.etf.EtfFilterViewModel";
}
