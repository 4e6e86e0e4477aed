/*
 * Registers DebugSettingsPortfolioManagerViewModel with Hilt's view-model lookup in two halves.
 * KeyModule adds its class key to the key set held in the activity-retained component, and
 * BindsModule maps the same key to the view-model instance in the ViewModel component.
 */
package com.yahoo.mobile.client.android.twstock.developer;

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
    topLevelClass = DebugSettingsPortfolioManagerViewModel.class
)
public final class DebugSettingsPortfolioManagerViewModel_HiltModules {
  /**
   * Only a holder for the two modules, so it is never instantiated.
   */
  private DebugSettingsPortfolioManagerViewModel_HiltModules() {
  }

  /**
   * The map value is only a marker. The class key alone registers DebugSettingsPortfolioManagerViewModel as a known
   * view model.
   */
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This key must match the one in BindsModule, so that the class listed in the key set has an
     * entry in the ViewModel component's map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DebugSettingsPortfolioManagerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DebugSettingsPortfolioManagerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DebugSettingsPortfolioManagerViewModel vm);
  }
}
