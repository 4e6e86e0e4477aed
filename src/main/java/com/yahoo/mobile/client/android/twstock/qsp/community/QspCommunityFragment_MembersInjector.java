/*
 * Fills the canvassManager and tracker fields of a QspCommunityFragment that has already been
 * constructed. injectMembers takes one value from each provider and hands it to a static setter
 * that assigns the field directly. Those fields must therefore be reachable from this package, and
 * they stay unset until injection runs.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QspCommunityFragment_MembersInjector implements MembersInjector<QspCommunityFragment> {
  private final Provider<StockCanvassManager> canvassManagerProvider;

  private final Provider<Tracker> trackerProvider;

  public QspCommunityFragment_MembersInjector(Provider<StockCanvassManager> canvassManagerProvider,
      Provider<Tracker> trackerProvider) {
    this.canvassManagerProvider = canvassManagerProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<QspCommunityFragment> create(
      Provider<StockCanvassManager> canvassManagerProvider, Provider<Tracker> trackerProvider) {
    return new QspCommunityFragment_MembersInjector(canvassManagerProvider, trackerProvider);
  }

  @Override
  public void injectMembers(QspCommunityFragment instance) {
    // The canvass manager is assigned before the tracker. Neither setter checks its argument, so a
    // null from a provider is stored as is.
    injectCanvassManager(instance, canvassManagerProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  // Static, so the field can be set from a value already in hand without building this injector or
  // any providers.
  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment.canvassManager")
  public static void injectCanvassManager(QspCommunityFragment instance,
      StockCanvassManager canvassManager) {
    instance.canvassManager = canvassManager;
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment.tracker")
  public static void injectTracker(QspCommunityFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
