/*
 * Same SettingsViewModel class-name key, supplied here to the key module, paired with a typed
 * reference.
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
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Left null; the field keeps the ViewModel type referenced beside the string.
   */
  @KeepFieldType
  static SettingsViewModel settingsViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.SettingsViewModel";
}
