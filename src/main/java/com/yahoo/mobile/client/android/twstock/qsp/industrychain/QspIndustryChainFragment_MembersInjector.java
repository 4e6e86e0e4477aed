/*
 * Writes the tracker field of a QspIndustryChainFragment. injectMembers obtains a Tracker from the
 * provider given at construction and hands it to the static injectTracker, which assigns the
 * field.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class QspIndustryChainFragment_MembersInjector implements MembersInjector<QspIndustryChainFragment> {
  private final Provider<Tracker> trackerProvider;

  public QspIndustryChainFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<QspIndustryChainFragment> create(
      Provider<Tracker> trackerProvider) {
    return new QspIndustryChainFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(QspIndustryChainFragment instance) {
    // A Tracker is requested on each injection; whether it is shared depends on how the provider
    // is bound.
    injectTracker(instance, trackerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainFragment.tracker")
  public static void injectTracker(QspIndustryChainFragment instance, Tracker tracker) {
    // Direct assignment requires the tracker field to be visible within this package.
    instance.tracker = tracker;
  }
}
