/*
 * Supplies the CustomTheme binding by calling ServiceModule's provideCustomTheme$canvass_release
 * on the module held since construction. The result then passes through Dagger's non-null check.
 * There are no other dependencies, so the theme depends only on the module's state.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CustomTheme;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideCustomTheme$canvass_releaseFactory implements Factory<CustomTheme> {
  private final ServiceModule module;

  public ServiceModule_ProvideCustomTheme$canvass_releaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CustomTheme get() {
    return provideCustomTheme$canvass_release(module);
  }

  public static ServiceModule_ProvideCustomTheme$canvass_releaseFactory create(
      ServiceModule module) {
    return new ServiceModule_ProvideCustomTheme$canvass_releaseFactory(module);
  }

  // If the module returns a null theme, NullPointerException is thrown here rather than in the
  // code that injects it.
  public static CustomTheme provideCustomTheme$canvass_release(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCustomTheme$canvass_release());
  }
}
