/*
 * Registers QuoteAlertSymbolViewModel with Hilt. KeyModule lists the class in the key set, which
 * lives in the activity-retained component. BindsModule, in the view model component, maps the
 * same class key to the built instance, typed as ViewModel.
 */
package com.yahoo.mobile.client.android.twstock.settings;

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

/**
 * A generated Hilt module that installs {@link QuoteAlertSymbolViewModel} into the {@link
 * ViewModelComponent}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
@OriginatingElement(
    topLevelClass = QuoteAlertSymbolViewModel.class
)
public final class QuoteAlertSymbolViewModel_HiltModules {
  private QuoteAlertSymbolViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the class key matters in this entry; the true value is not read for any decision in the
     * code shown.
     */
    @Provides
    @IntoMap
    @LazyClassKey(QuoteAlertSymbolViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the implementation; the vm argument comes from
     * QuoteAlertSymbolViewModel_Factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(QuoteAlertSymbolViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QuoteAlertSymbolViewModel vm);
  }
}
