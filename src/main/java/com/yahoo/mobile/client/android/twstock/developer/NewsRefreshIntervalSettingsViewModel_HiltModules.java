/*
 * Declares two Hilt modules for NewsRefreshIntervalSettingsViewModel. BindsModule, in the
 * ViewModelComponent, puts the view model into Hilt's ViewModel map under a lazy class key.
 * KeyModule, in the ActivityRetainedComponent, puts true into the key set under the same class
 * key, marking that class as one Hilt may build.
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
    topLevelClass = NewsRefreshIntervalSettingsViewModel.class
)
public final class NewsRefreshIntervalSettingsViewModel_HiltModules {
  private NewsRefreshIntervalSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewsRefreshIntervalSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NewsRefreshIntervalSettingsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewsRefreshIntervalSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is only a marker; what matters is that the class key is present in the set.
      return true;
    }
  }
}
