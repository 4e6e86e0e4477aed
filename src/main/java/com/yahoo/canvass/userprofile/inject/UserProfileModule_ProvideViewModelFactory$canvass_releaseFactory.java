/*
 * Produces the ViewModelProvider.Factory by handing the UserProfileModule a map from each
 * ViewModel class to a Provider for it. The map is obtained from its own provider, and the
 * module's result is null-checked. The scope metadata names Singleton, but this factory itself
 * keeps nothing and calls the module on every get().
 */
package com.yahoo.canvass.userprofile.inject;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Map;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory implements Factory<ViewModelProvider.Factory> {
  private final UserProfileModule module;

  // The map's values are Providers rather than instances, so obtaining the map does not build any
  // ViewModel. A ViewModel is built only when its provider's get() is called.
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider;

  public UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory(
      UserProfileModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    this.module = module;
    this.viewModelsMapProvider = viewModelsMapProvider;
  }

  // The map is requested fresh on each call, and the module then wraps it into a
  // ViewModelProvider.Factory.
  @Override
  public ViewModelProvider.Factory get() {
    return provideViewModelFactory$canvass_release(module, viewModelsMapProvider.get());
  }

  public static UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory create(
      UserProfileModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsMapProvider) {
    return new UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory(module, viewModelsMapProvider);
  }

  // Throws a NullPointerException through checkNotNullFromProvides if the module returns null for
  // the given map.
  public static ViewModelProvider.Factory provideViewModelFactory$canvass_release(
      UserProfileModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelsMap) {
    return Preconditions.checkNotNullFromProvides(instance.provideViewModelFactory$canvass_release(viewModelsMap));
  }
}
