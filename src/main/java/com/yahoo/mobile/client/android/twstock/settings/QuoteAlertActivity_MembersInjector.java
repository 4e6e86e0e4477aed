/*
 * Performs field injection for QuoteAlertActivity, whose only injected field here is tracker.
 * injectMembers reads the provider once per call and passes the value to the static injectTracker,
 * which assigns the field directly. For that reason the field cannot be private, and it must keep
 * the name recorded in the signature annotation.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import com.yahoo.mobile.client.android.twstock.tracking.Tracker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QuoteAlertActivity_MembersInjector implements MembersInjector<QuoteAlertActivity> {
  private final Provider<Tracker> trackerProvider;

  public QuoteAlertActivity_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<QuoteAlertActivity> create(Provider<Tracker> trackerProvider) {
    return new QuoteAlertActivity_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(QuoteAlertActivity instance) {
    // The provider is read once per injection, so whether activities share a Tracker depends on
    // how the Tracker binding is scoped.
    injectTracker(instance, trackerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity.tracker")
  public static void injectTracker(QuoteAlertActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
