/*
 * Registers CommunityTrendsViewModel with Hilt's ViewModel lookup: KeyModule adds its class to the
 * key set of the activity-retained component, BindsModule maps the same key to the instance in the
 * ViewModel component.
 */
package com.yahoo.mobile.client.android.twstock.community;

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
    topLevelClass = CommunityTrendsViewModel.class
)
public final class CommunityTrendsViewModel_HiltModules {
  private CommunityTrendsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommunityTrendsViewModel.class)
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
    @LazyClassKey(CommunityTrendsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CommunityTrendsViewModel vm);
  }
}
