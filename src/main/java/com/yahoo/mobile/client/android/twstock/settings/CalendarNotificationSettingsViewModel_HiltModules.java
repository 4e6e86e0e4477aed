/*
 * Registers CalendarNotificationSettingsViewModel with Hilt's view model lookup through two map
 * entries keyed by the same class. KeyModule lives in the activity-retained component and only
 * adds the class to the key set of view models Hilt may create. BindsModule lives in the view
 * model component and maps that key to the concrete instance, typed as ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated Hilt module that installs {@link CalendarNotificationSettingsViewModel} into the
 * {@link ViewModelComponent}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
@OriginatingElement(
    topLevelClass = CalendarNotificationSettingsViewModel.class
)
public final class CalendarNotificationSettingsViewModel_HiltModules {
  private CalendarNotificationSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key set is read only for its keys, so the boolean value carries no decision in the code
     * shown.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CalendarNotificationSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this abstract binding itself; the vm argument is built by
     * CalendarNotificationSettingsViewModel_Factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CalendarNotificationSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CalendarNotificationSettingsViewModel vm);
  }
}
