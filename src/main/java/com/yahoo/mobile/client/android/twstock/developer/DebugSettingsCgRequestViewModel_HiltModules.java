/*
 * Registers DebugSettingsCgRequestViewModel with Hilt's view-model map in two parts under the same
 * lazy class key. KeyModule, installed in the activity-retained component, adds the class to the
 * key set. BindsModule, installed in the view-model component, maps that key to the injected
 * instance as a ViewModel. Both keys must name the same class.
 */
package com.yahoo.mobile.client.android.twstock.developer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = DebugSettingsCgRequestViewModel.class
)
public final class DebugSettingsCgRequestViewModel_HiltModules {
  private DebugSettingsCgRequestViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebugSettingsCgRequestViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set matters; the value is the constant true.
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DebugSettingsCgRequestViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DebugSettingsCgRequestViewModel vm);
  }
}
