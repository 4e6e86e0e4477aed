/*
 * Sets the quoteAlertManager field of DispatcherFCMService. injectMembers pulls a value from the
 * provider on each call and assigns it. The static injectQuoteAlertManager lets a caller assign a
 * value it already has.
 */
package com.yahoo.mobile.client.android.twstock.notification;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DispatcherFCMService_MembersInjector implements MembersInjector<DispatcherFCMService> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  public DispatcherFCMService_MembersInjector(
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
  }

  public static MembersInjector<DispatcherFCMService> create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    return new DispatcherFCMService_MembersInjector(quoteAlertManagerProvider);
  }

  @Override
  public void injectMembers(DispatcherFCMService instance) {
    // The provider is resolved at injection time, not when this injector is built.
    injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.notification.DispatcherFCMService.quoteAlertManager")
  public static void injectQuoteAlertManager(DispatcherFCMService instance,
      QuoteAlertManager quoteAlertManager) {
    // Assigns the field directly, so the field cannot be private; the annotation above records
    // which field this is.
    instance.quoteAlertManager = quoteAlertManager;
  }
}
