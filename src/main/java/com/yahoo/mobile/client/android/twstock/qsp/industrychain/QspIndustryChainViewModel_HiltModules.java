/*
 * Contains two modules that register QspIndustryChainViewModel with Hilt's view model lookup.
 * BindsModule, in the view-model component, puts the constructed view model into the map under its
 * class key. KeyModule, in the activity-retained component, adds the same class key to the key set
 * with the value true.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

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
    topLevelClass = QspIndustryChainViewModel.class
)
public final class QspIndustryChainViewModel_HiltModules {
  /**
   * Private constructor; the class only contains the nested modules.
   */
  private QspIndustryChainViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding the concrete view model as ViewModel under its class key lets the lookup find it by
     * class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(QspIndustryChainViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QspIndustryChainViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QspIndustryChainViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
