/*
 * Hilt modules that register QspIntlOverviewViewModel for ViewModel creation. BindsModule,
 * installed in the ViewModel component, puts the assisted factory into a map keyed by the
 * ViewModel class. KeyModule, installed in the activity-retained component, adds the same class to
 * a key set. Its value of true only marks the class as a Hilt-managed ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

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
    topLevelClass = QspIntlOverviewViewModel.class
)
public final class QspIntlOverviewViewModel_HiltModules {
  /**
   * The outer class only groups the two modules, so its private constructor keeps it from being
   * instantiated.
   */
  private QspIntlOverviewViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QspIntlOverviewViewModel.class)
    @HiltViewModelAssistedMap
    public abstract Object bind(QspIntlOverviewViewModel.FactoryAssisted factory);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QspIntlOverviewViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
