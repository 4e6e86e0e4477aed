/*
 * Registers NewlyLaunchedListViewModel for Hilt injection through two modules keyed by the same
 * class. KeyModule adds the key to the key set of each retained activity scope. BindsModule, in
 * each view model scope, maps that key to the injected instance, so the class must appear in both.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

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
    topLevelClass = NewlyLaunchedListViewModel.class
)
public final class NewlyLaunchedListViewModel_HiltModules {
  private NewlyLaunchedListViewModel_HiltModules() {
  }

  @Module
  @InstallIn({ActivityRetainedComponent.class})
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewlyLaunchedListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set matters; true is just a marker value.
      return true;
    }
  }

  @Module
  @InstallIn({ViewModelComponent.class})
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewlyLaunchedListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NewlyLaunchedListViewModel vm);
  }
}
