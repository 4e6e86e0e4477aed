/*
 * Registers FutureSymbolListViewModel with Hilt's view model support through two modules.
 * KeyModule marks the class as a known Hilt view model in the activity-retained component.
 * BindsModule maps the same class key to the instance inside the view model component, where the
 * default factory looks it up.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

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
    topLevelClass = FutureSymbolListViewModel.class
)
public final class FutureSymbolListViewModel_HiltModules {
  private FutureSymbolListViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value is only a presence marker; the key set lets the factory tell Hilt view models
     * apart from others.
     */
    @Provides
    @IntoMap
    @LazyClassKey(FutureSymbolListViewModel.class)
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

    /**
     * LazyClassKey keys the map by class without loading that class until the entry is needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FutureSymbolListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FutureSymbolListViewModel vm);
  }
}
