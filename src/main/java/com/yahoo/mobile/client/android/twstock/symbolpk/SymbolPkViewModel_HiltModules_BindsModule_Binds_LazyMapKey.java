/*
 * Holds the fully qualified name of SymbolPkViewModel as the string key for the lazy class-keyed
 * binding in the binds module, and uses the annotated field to tie that name to the class type.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SymbolPkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static SymbolPkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkViewModel";
}
