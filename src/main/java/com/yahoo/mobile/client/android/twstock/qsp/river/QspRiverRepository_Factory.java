/*
 * Supplies QspRiverRepository objects through one shared factory object that holds no state. Both
 * get and newInstance build a new repository with its no-argument constructor, so get never hands
 * back an earlier instance, and any reuse within a view model scope is left to the component that
 * calls it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class QspRiverRepository_Factory implements Factory<QspRiverRepository> {
  @Override
  public QspRiverRepository get() {
    return newInstance();
  }

  public static QspRiverRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QspRiverRepository newInstance() {
    return new QspRiverRepository();
  }

  /**
   * The holder class delays building the shared factory until create first touches INSTANCE, and
   * JVM class initialization builds it only once.
   */
  private static final class InstanceHolder {
    private static final QspRiverRepository_Factory INSTANCE = new QspRiverRepository_Factory();
  }
}
