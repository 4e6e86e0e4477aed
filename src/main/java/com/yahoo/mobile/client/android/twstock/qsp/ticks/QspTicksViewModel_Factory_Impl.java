/*
 * Adapts QspTicksViewModel_Factory to the QspTicksViewModel.Factory interface, so callers create a
 * view model from a symbol alone while the delegate supplies the QuoteService. Both static methods
 * wrap one new adapter in an InstanceFactory and differ only in the Provider type they return.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

@DaggerGenerated
public final class QspTicksViewModel_Factory_Impl implements QspTicksViewModel.Factory {
  private final QspTicksViewModel_Factory delegateFactory;

  QspTicksViewModel_Factory_Impl(QspTicksViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  public static Provider<QspTicksViewModel.Factory> createFactoryProvider(
      QspTicksViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspTicksViewModel_Factory_Impl(delegateFactory));
  }

  @Override
  public QspTicksViewModel create(YSSymbol symbol) {
    // Forwards the symbol unchanged, and the delegate does the dependency lookup.
    return delegateFactory.get(symbol);
  }

  public static javax.inject.Provider<QspTicksViewModel.Factory> create(
      QspTicksViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspTicksViewModel_Factory_Impl(delegateFactory));
  }
}
