/*
 * Supplies ScreenerRepository through its no-argument constructor and records ViewModelScoped as
 * scope metadata. With no dependencies, the factory itself is one shared instance from
 * InstanceHolder, while get still builds a new repository on each call.
 */
package com.yahoo.mobile.client.android.twstock.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class ScreenerRepository_Factory implements Factory<ScreenerRepository> {
  @Override
  public ScreenerRepository get() {
    return newInstance();
  }

  public static ScreenerRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScreenerRepository newInstance() {
    return new ScreenerRepository();
  }

  private static final class InstanceHolder {
    private static final ScreenerRepository_Factory INSTANCE = new ScreenerRepository_Factory();
  }
}
