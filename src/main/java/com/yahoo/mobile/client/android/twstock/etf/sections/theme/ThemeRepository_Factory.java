/*
 * Supplies ThemeRepository instances; with no constructor dependencies the factory is stateless,
 * and create always returns the single holder instance.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.theme;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class ThemeRepository_Factory implements Factory<ThemeRepository> {
  @Override
  public ThemeRepository get() {
    return newInstance();
  }

  public static ThemeRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call constructs a fresh repository; sharing within one view model scope is not done here,
   * since nothing is cached.
   */
  public static ThemeRepository newInstance() {
    return new ThemeRepository();
  }

  private static final class InstanceHolder {
    static final ThemeRepository_Factory INSTANCE = new ThemeRepository_Factory();
  }
}
