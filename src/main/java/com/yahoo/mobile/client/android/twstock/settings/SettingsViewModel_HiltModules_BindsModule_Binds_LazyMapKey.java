/*
 * Records SettingsViewModel's fully qualified class name as a string map key for the binds module,
 * next to a typed field.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned; only the declared type is used.
   */
  @KeepFieldType
  static SettingsViewModel settingsViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel";
}
