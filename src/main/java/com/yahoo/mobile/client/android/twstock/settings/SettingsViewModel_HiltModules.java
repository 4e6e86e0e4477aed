/*
 * Registers SettingsViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule, in ViewModelComponent, puts the SettingsViewModel instance into the ViewModel map
 * under its class key. KeyModule, in ActivityRetainedComponent, adds the same class key to the key
 * set with the value true.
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

@OriginatingElement(
    topLevelClass = SettingsViewModel.class
)
public final class SettingsViewModel_HiltModules {
  /**
   * The private constructor leaves the outer class as a container for the two modules.
   */
  private SettingsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * LazyClassKey keys the map entry by the class's name, so SettingsViewModel is not loaded just
     * to build the map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        SettingsViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsViewModel viewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        SettingsViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true; only the key's presence in the set is used.
      return true;
    }
  }
}
