/*
 * Registers TaWebViewViewModel with Hilt's view model lookup. KeyModule marks the class as
 * injectable in the activity-retained component's key set. BindsModule maps the class to the view
 * model instance itself in the view model component, because it needs no assisted argument.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta;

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
    topLevelClass = TaWebViewViewModel.class
)
public final class TaWebViewViewModel_HiltModules {
  private TaWebViewViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TaWebViewViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model as a plain ViewModel into the regular map, not the assisted map, so
     * Hilt can build it without any caller input.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TaWebViewViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TaWebViewViewModel viewModel);
  }
}
