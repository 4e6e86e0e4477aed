/*
 * Supplies the key-set entry for CalendarNotificationSettingsViewModel to Dagger as a boxed
 * Boolean. create always returns one shared instance. get and provide both delegate to
 * KeyModule.provide, which returns true.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarNotificationSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result so it fits Factory<Boolean>.
    return provide();
  }

  public static CalendarNotificationSettingsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CalendarNotificationSettingsViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: the JVM builds INSTANCE the first time create touches this class, and class
  // initialization makes that creation thread-safe without a lock.
  private static final class InstanceHolder {
    private static final CalendarNotificationSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CalendarNotificationSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
