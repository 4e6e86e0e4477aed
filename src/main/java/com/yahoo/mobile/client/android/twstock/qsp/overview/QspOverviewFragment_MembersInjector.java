/*
 * Sets QspOverviewFragment's two injected fields, canvassManager and tickerListManager, from
 * Dagger providers. injectMembers asks each provider for an instance on every call and assigns it
 * through the static helpers. The helpers write the fields directly, so those fields must be
 * accessible from this package and cannot be private.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class QspOverviewFragment_MembersInjector implements MembersInjector<QspOverviewFragment> {
  private final Provider<StockCanvassManager> canvassManagerProvider;

  private final Provider<TickerListManager> tickerListManagerProvider;

  public QspOverviewFragment_MembersInjector(
      Provider<StockCanvassManager> canvassManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    this.canvassManagerProvider = canvassManagerProvider;
    this.tickerListManagerProvider = tickerListManagerProvider;
  }

  public static MembersInjector<QspOverviewFragment> create(
      Provider<StockCanvassManager> canvassManagerProvider,
      Provider<TickerListManager> tickerListManagerProvider) {
    return new QspOverviewFragment_MembersInjector(canvassManagerProvider, tickerListManagerProvider);
  }

  @Override
  public void injectMembers(QspOverviewFragment instance) {
    // The canvass manager is fetched and set before the ticker list manager. If the first provider
    // throws, neither field is written.
    injectCanvassManager(instance, canvassManagerProvider.get());
    injectTickerListManager(instance, tickerListManagerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment.canvassManager")
  public static void injectCanvassManager(QspOverviewFragment instance,
      StockCanvassManager canvassManager) {
    // Plain field assignment, so any value already in the field is overwritten without a check.
    instance.canvassManager = canvassManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment.tickerListManager")
  public static void injectTickerListManager(QspOverviewFragment instance,
      TickerListManager tickerListManager) {
    // Like injectCanvassManager, this can be called on its own to set just this one field.
    instance.tickerListManager = tickerListManager;
  }
}
