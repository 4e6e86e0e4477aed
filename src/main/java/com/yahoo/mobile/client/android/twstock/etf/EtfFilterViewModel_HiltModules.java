/*
 * Registers EtfFilterViewModel with Hilt's view model lookup in two halves. BindsModule, in
 * ViewModelComponent, adds the view model itself to the ViewModel map under a lazy class key,
 * while KeyModule, in ActivityRetainedComponent, adds the same class key to a separate key set.
 */
package com.yahoo.mobile.client.android.twstock.etf;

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
    topLevelClass = EtfFilterViewModel.class
)
public final class EtfFilterViewModel_HiltModules {
  private EtfFilterViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EtfFilterViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EtfFilterViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value only marks presence; the class key is what the key set records.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EtfFilterViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
