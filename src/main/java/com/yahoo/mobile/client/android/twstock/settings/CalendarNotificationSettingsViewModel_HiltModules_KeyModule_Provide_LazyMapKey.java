/*
 * Key-module copy of the CalendarNotificationSettingsViewModel class-name key. It must match the
 * binds module's string exactly.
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
public final class CalendarNotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The field stays null; its declared type is what ties it to the ViewModel.
   */
  @KeepFieldType
  static CalendarNotificationSettingsViewModel calendarNotificationSettingsViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel";
}
