/*
 * Adapts QspRiverViewModel_Factory to the QspRiverViewModel.Factory interface by forwarding
 * create(symbol) to the delegate's get(symbol).
 */
package com.yahoo.mobile.client.android.twstock.qsp.river;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

@DaggerGenerated
public final class QspRiverViewModel_Factory_Impl implements QspRiverViewModel.Factory {
  private final QspRiverViewModel_Factory delegateFactory;

  QspRiverViewModel_Factory_Impl(QspRiverViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public QspRiverViewModel create(YSSymbol symbol) {
    return delegateFactory.get(symbol);
  }

  /**
   * Both static methods wrap a new Impl in InstanceFactory, so the returned provider gives back
   * that same Impl on every get. They differ only in whether the result is typed as Dagger's
   * Provider or javax.inject.Provider.
   */
  public static Provider<QspRiverViewModel.Factory> createFactoryProvider(
      QspRiverViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspRiverViewModel_Factory_Impl(delegateFactory));
  }

  public static javax.inject.Provider<QspRiverViewModel.Factory> create(
      QspRiverViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspRiverViewModel_Factory_Impl(delegateFactory));
  }
}
