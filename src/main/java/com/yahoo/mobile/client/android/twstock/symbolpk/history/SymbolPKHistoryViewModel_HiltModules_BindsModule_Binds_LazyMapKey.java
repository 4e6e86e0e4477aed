/*
 * Keeps the fully qualified SymbolPKHistoryViewModel class name as the string key for the binds
 * module's lazy map entry, and uses the annotated static field to tie that name to the actual
 * type.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SymbolPKHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static SymbolPKHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.symbolpk.history.SymbolPKHistoryViewModel";
}
