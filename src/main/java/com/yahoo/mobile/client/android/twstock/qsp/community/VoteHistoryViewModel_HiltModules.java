/*
 * Registers VoteHistoryViewModel with Hilt's ViewModel lookup. KeyModule adds the class to the key
 * set in the activity-retained component. BindsModule, in the ViewModel component, binds
 * VoteHistoryViewModel.Factory under the same class key in the assisted map rather than the plain
 * ViewModel map, since creating the ViewModel needs a YSSymbol. The binding is typed Object, so
 * the map entry carries the factory, not a ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = VoteHistoryViewModel.class
)
public final class VoteHistoryViewModel_HiltModules {
  /**
   * Never instantiated; the class only groups the two modules.
   */
  private VoteHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VoteHistoryViewModel.class)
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
    @LazyClassKey(VoteHistoryViewModel.class)
    @HiltViewModelAssistedMap
    public abstract Object bind(VoteHistoryViewModel.Factory factory);
  }
}
