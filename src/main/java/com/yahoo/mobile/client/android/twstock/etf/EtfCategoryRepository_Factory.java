/*
 * Creates a new EtfCategoryRepository on every get() through its no-argument constructor. The
 * factory itself has no state, so create() hands out one shared instance.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class EtfCategoryRepository_Factory implements Factory<EtfCategoryRepository> {
  @Override
  public EtfCategoryRepository get() {
    return newInstance();
  }

  public static EtfCategoryRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EtfCategoryRepository newInstance() {
    return new EtfCategoryRepository();
  }

  /**
   * The holder class is initialised only when create() first reads it, which builds the shared
   * factory lazily and exactly once without explicit locking.
   */
  private static final class InstanceHolder {
    static final EtfCategoryRepository_Factory INSTANCE = new EtfCategoryRepository_Factory();
  }
}
