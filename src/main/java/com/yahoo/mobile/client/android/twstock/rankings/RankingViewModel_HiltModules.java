/*
 * Registers RankingViewModel with the ViewModel lookup in two parts that share the
 * RankingViewModel class key. BindsModule, in the ViewModel component, maps the key to the built
 * instance. KeyModule, in the activity-retained component, records only that the key exists. A
 * lookup first checks the key set to confirm the class is known, then obtains the instance from
 * the ViewModel map.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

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
    topLevelClass = RankingViewModel.class
)
public final class RankingViewModel_HiltModules {
  private RankingViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the constructed RankingViewModel as a ViewModel in the map, under its own class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RankingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RankingViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts the key in the key set so its presence can be checked without building the ViewModel.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RankingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only presence matters; the value is always true.
      return true;
    }
  }
}
