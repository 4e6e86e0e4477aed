/*
 * Supplies the binds module with CalendarNotificationSettingsViewModel's fully qualified class
 * name as a string key, together with a field of that type.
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
public final class CalendarNotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never assigned; it is declared only so that the ViewModel type is referenced here.
   */
  @KeepFieldType
  static CalendarNotificationSettingsViewModel calendarNotificationSettingsViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.settings.CalendarNotificationSettingsViewModel";
}
