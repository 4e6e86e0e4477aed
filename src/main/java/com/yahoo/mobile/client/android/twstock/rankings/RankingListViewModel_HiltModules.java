/*
 * Registers RankingListViewModel with the ViewModel lookup in two parts that share the same class
 * key. BindsModule, installed in the ViewModel component, maps the key to the instance. KeyModule,
 * installed in the activity-retained component, records only that the key exists. A lookup uses
 * the key set to check that the class is a known ViewModel, then fetches the instance from the
 * ViewModel map.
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
    topLevelClass = RankingListViewModel.class
)
public final class RankingListViewModel_HiltModules {
  private RankingListViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the constructed RankingListViewModel as a plain ViewModel in the map, under the
     * RankingListViewModel class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RankingListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RankingListViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds this class key to the key set, so its presence can be checked without building a
     * ViewModel.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RankingListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence matters here; the value is always true.
      return true;
    }
  }
}
