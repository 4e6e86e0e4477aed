/*
 * Holds the full class name used as the lazy map key for DebugSettingsUserProfileViewModel's
 * ViewModel binding; the typed field keeps that class referenced alongside the string.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugSettingsUserProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static DebugSettingsUserProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.developer.DebugSettingsUserProfileViewModel";
}
