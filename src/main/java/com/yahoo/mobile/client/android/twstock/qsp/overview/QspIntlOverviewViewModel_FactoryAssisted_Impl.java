/*
 * Implements the FactoryAssisted interface declared on QspIntlOverviewViewModel by forwarding
 * create(countrySymbol) to QspIntlOverviewViewModel_Factory.get. Both static methods wrap one new
 * implementation in an InstanceFactory, so the resulting provider returns that same object every
 * time. They differ only in returning Dagger's Provider type or the javax.inject one.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

@DaggerGenerated
public final class QspIntlOverviewViewModel_FactoryAssisted_Impl implements QspIntlOverviewViewModel.FactoryAssisted {
  private final QspIntlOverviewViewModel_Factory delegateFactory;

  QspIntlOverviewViewModel_FactoryAssisted_Impl(
      QspIntlOverviewViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public QspIntlOverviewViewModel create(YSSymbol countrySymbol) {
    return delegateFactory.get(countrySymbol);
  }

  public static Provider<QspIntlOverviewViewModel.FactoryAssisted> createFactoryProvider(
      QspIntlOverviewViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspIntlOverviewViewModel_FactoryAssisted_Impl(delegateFactory));
  }

  public static javax.inject.Provider<QspIntlOverviewViewModel.FactoryAssisted> create(
      QspIntlOverviewViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QspIntlOverviewViewModel_FactoryAssisted_Impl(delegateFactory));
  }
}
