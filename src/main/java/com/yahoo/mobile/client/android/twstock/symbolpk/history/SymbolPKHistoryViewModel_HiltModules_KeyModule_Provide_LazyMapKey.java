/*
 * Holds the SymbolPKHistoryViewModel class-name string for the key module's lazy class-keyed
 * entry, and uses the annotated field to keep that string linked to the type.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SymbolPKHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static SymbolPKHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel";
}
