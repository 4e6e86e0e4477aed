/*
 * Registers QspCommunityViewModel with Hilt's ViewModel lookup through two map entries keyed by
 * the ViewModel class. KeyModule, in the activity-retained component, adds the class to the key
 * set with the value true. BindsModule, in the ViewModel component, maps the same key to the
 * constructed instance typed as ViewModel. The two keys must name the same class for the lookup to
 * find the binding.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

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
    topLevelClass = QspCommunityViewModel.class
)
public final class QspCommunityViewModel_HiltModules {
  /**
   * Never instantiated; the class only groups the two modules.
   */
  private QspCommunityViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QspCommunityViewModel.class)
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
    @LazyClassKey(QspCommunityViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QspCommunityViewModel vm);
  }
}
