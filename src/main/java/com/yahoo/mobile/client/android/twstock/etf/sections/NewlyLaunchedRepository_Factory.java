/*
 * Supplies NewlyLaunchedRepository instances to the injection graph; the repository takes no
 * dependencies, so the factory holds no state and create always returns the one shared instance
 * from InstanceHolder.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class NewlyLaunchedRepository_Factory implements Factory<NewlyLaunchedRepository> {
  @Override
  public NewlyLaunchedRepository get() {
    return newInstance();
  }

  public static NewlyLaunchedRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Builds a new repository on every call, get included; the factory never caches, so any reuse
   * under the view-model scope above must come from whatever wraps it.
   */
  public static NewlyLaunchedRepository newInstance() {
    return new NewlyLaunchedRepository();
  }

  private static final class InstanceHolder {
    static final NewlyLaunchedRepository_Factory INSTANCE = new NewlyLaunchedRepository_Factory();
  }
}
