/*
 * Makes QspBullBearViewModel injectable through Hilt with two modules that share one class key.
 * KeyModule, per retained activity scope, adds the key to the set Hilt checks. BindsModule, per
 * view model scope, maps the same key to the instance, so removing either breaks lookup.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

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
    topLevelClass = QspBullBearViewModel.class
)
public final class QspBullBearViewModel_HiltModules {
  private QspBullBearViewModel_HiltModules() {
  }

  @Module
  @InstallIn({ActivityRetainedComponent.class})
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QspBullBearViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean carries no meaning beyond presence; true marks the class as registered.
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
    @LazyClassKey(QspBullBearViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QspBullBearViewModel vm);
  }
}
