/*
 * Holds the class name of SymbolPkSelectViewModel as the string map key for the key-module provide
 * binding, while the typed static field keeps that class referenced so the key can be matched to
 * it.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * The lazy class key for binding the ViewModel to multibinder.
 */
@DaggerGenerated
@IdentifierNameString
public final class SymbolPkSelectViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static SymbolPkSelectViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectViewModel";
}
