/*
 * Dagger factory for QspOverviewRepository, whose constructor takes no arguments. The factory
 * holds no state, so create returns one shared factory instance from a nested holder. get still
 * builds a new repository on every call, so reuse depends on the scope that the ViewModel-scoped
 * metadata describes.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class QspOverviewRepository_Factory implements Factory<QspOverviewRepository> {
  @Override
  public QspOverviewRepository get() {
    // No caching happens here; every call constructs a new repository.
    return newInstance();
  }

  public static QspOverviewRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QspOverviewRepository newInstance() {
    return new QspOverviewRepository();
  }

  private static final class InstanceHolder {
    private static final QspOverviewRepository_Factory INSTANCE = new QspOverviewRepository_Factory();
  }
}
