/*
 * Holds two Hilt modules that register OptionTableViewModel. BindsModule, in the view model
 * component, puts the view model into the Hilt view model map under its class key. KeyModule, in
 * the activity-retained component, adds the same class key to the Hilt view model key set with the
 * value true. The private constructors keep the holder and both modules from being instantiated
 * directly.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option;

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
    topLevelClass = OptionTableViewModel.class
)
public final class OptionTableViewModel_HiltModules {
  private OptionTableViewModel_HiltModules() {  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {  }

    @Binds
    @IntoMap
    @LazyClassKey(OptionTableViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OptionTableViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {  }

    @Provides
    @IntoMap
    @LazyClassKey(OptionTableViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
