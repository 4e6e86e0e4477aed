/*
 * Holds the full class name used as the lazy map key for
 * DebugSettingsEnvironmentSettingsViewModel's key-set entry; the typed field keeps that class
 * referenced so the string and class stay linked.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugSettingsEnvironmentSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static DebugSettingsEnvironmentSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsEnvironmentSettingsViewModel";
}
