/*
 * Supplies the same SymbolPkViewModel class-name string for the key module's lazy class-keyed map
 * entry, and uses the annotated field to keep the string linked to the type.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SymbolPkViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static SymbolPkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel";
}
