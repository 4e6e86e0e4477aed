/*
 * Registers QspRiverViewModel with Hilt's view model lookup in two parts. KeyModule adds the class
 * to the key set in the activity-retained component to mark it as injectable. BindsModule maps the
 * class, in the view model component, to its assisted factory instead of to a view model, because
 * the symbol has to come from the caller.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river;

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
    topLevelClass = QspRiverViewModel.class
)
public final class QspRiverViewModel_HiltModules {
  private QspRiverViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; only the presence of the class key in the key set matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(QspRiverViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The factory is bound as an Object into the assisted map, so a lookup yields
     * QspRiverViewModel.Factory, and the caller must call create with a symbol.
     */
    @Binds
    @IntoMap
    @LazyClassKey(QspRiverViewModel.class)
    @HiltViewModelAssistedMap
    public abstract Object bind(QspRiverViewModel.Factory factorygen);
  }
}
