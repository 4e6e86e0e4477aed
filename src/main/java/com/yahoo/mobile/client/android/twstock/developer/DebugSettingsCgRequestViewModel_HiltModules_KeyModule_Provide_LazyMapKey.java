/*
 * Holds the full class name of DebugSettingsCgRequestViewModel used as the lazy map key for the
 * KeyModule set entry, with a typed field that keeps the class referenced.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugSettingsCgRequestViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static DebugSettingsCgRequestViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsCgRequestViewModel";
}
