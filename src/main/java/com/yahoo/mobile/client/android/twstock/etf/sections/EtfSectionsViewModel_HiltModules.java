/*
 * Hooks EtfSectionsViewModel into Hilt's view model lookup. BindsModule, installed in
 * ViewModelComponent, binds the concrete view model into the ViewModel map under a lazy class key;
 * KeyModule, installed in ActivityRetainedComponent, contributes the same key to the
 * HiltViewModelMap.KeySet map.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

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
    topLevelClass = EtfSectionsViewModel.class
)
public final class EtfSectionsViewModel_HiltModules {
  /**
   * Private constructor: the outer class only groups the two modules and is never instantiated.
   */
  private EtfSectionsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EtfSectionsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EtfSectionsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key matters; provide() returns the constant true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EtfSectionsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
