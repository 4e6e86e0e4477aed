/*
 * Registers SymbolPKHistoryViewModel with Hilt's view-model machinery through two modules.
 * BindsModule, installed in the view-model component, maps the class key to the injected
 * view-model instance. KeyModule, installed in the activity-retained component, adds the same
 * class key to the key set. Both modules use LazyClassKey, so they are keyed by the same class.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history;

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
    topLevelClass = SymbolPKHistoryViewModel.class
)
public final class SymbolPKHistoryViewModel_HiltModules {
  private SymbolPKHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This binding puts the view model into the Hilt view-model map under its class key, so the
     * view model can be looked up and created there.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SymbolPKHistoryViewModel.class)
    public abstract ViewModel binds(SymbolPKHistoryViewModel symbolPKHistoryViewModel);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean value itself is a placeholder entry. Only the presence of the class key in the
     * key set matters, and this method always returns true.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SymbolPKHistoryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
