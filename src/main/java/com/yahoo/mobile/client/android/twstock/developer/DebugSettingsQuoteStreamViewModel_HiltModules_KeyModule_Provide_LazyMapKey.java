/*
 * Holds the full class name used as the lazy map key for DebugSettingsQuoteStreamViewModel's
 * key-set entry; the typed field keeps that class referenced alongside the string.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugSettingsQuoteStreamViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static DebugSettingsQuoteStreamViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsQuoteStreamViewModel";
}
