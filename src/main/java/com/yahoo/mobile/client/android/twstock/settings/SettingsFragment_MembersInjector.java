/*
 * Performs field injection for SettingsFragment, whose one injected field here is
 * quoteAlertManager. injectMembers reads the provider on each call and passes the value to the
 * static injectQuoteAlertManager, which assigns the field directly. The field therefore cannot be
 * private, and it must keep the name given in the signature annotation.
 */
package com.yahoo.mobile.client.android.twstock.settings;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  public SettingsFragment_MembersInjector(Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    return new SettingsFragment_MembersInjector(quoteAlertManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // One provider read per injection; whether fragments share a QuoteAlertManager depends on that
    // binding's scope.
    injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.settings.SettingsFragment.quoteAlertManager")
  public static void injectQuoteAlertManager(SettingsFragment instance,
      QuoteAlertManager quoteAlertManager) {
    instance.quoteAlertManager = quoteAlertManager;
  }
}
