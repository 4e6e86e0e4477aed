/*
 * Registers QspTicksViewModel with Hilt's view-model lookup in two maps, each keyed lazily by the
 * view model's class. BindsModule, in the ViewModelComponent, places the assisted
 * QspTicksViewModel.Factory into the assisted view-model map. KeyModule, in the
 * ActivityRetainedComponent, adds the class to the key set. The outer class only holds these two
 * modules, so its constructor is private.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks;

import dagger.Binds;
import dagger.Module;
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
    topLevelClass = QspTicksViewModel.class
)
public final class QspTicksViewModel_HiltModules {
  private QspTicksViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QspTicksViewModel.class)
    @HiltViewModelAssistedMap
    public abstract Object bind(QspTicksViewModel.Factory factory);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QspTicksViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is the constant true for every call, so the class key is the only thing that
      // differs between such entries.
      return true;
    }
  }
}
