/*
 * Sets the quoteAlertManager field of a QspMainFragment. injectMembers draws a value from the
 * stored provider each time it runs and passes it to the static injectQuoteAlertManager, which
 * does the actual field write.
 */
package com.yahoo.mobile.client.android.twstock.qsp;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class QspMainFragment_MembersInjector implements MembersInjector<QspMainFragment> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  public QspMainFragment_MembersInjector(Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
  }

  public static MembersInjector<QspMainFragment> create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    return new QspMainFragment_MembersInjector(quoteAlertManagerProvider);
  }

  @Override
  public void injectMembers(QspMainFragment instance) {
    // The provider is queried on every call, so whether fragments share one manager depends on
    // that provider's binding.
    injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment.quoteAlertManager")
  public static void injectQuoteAlertManager(QspMainFragment instance,
      QuoteAlertManager quoteAlertManager) {
    // Plain field assignment, so the field must be accessible from this package; the signature
    // annotation names that field.
    instance.quoteAlertManager = quoteAlertManager;
  }
}
