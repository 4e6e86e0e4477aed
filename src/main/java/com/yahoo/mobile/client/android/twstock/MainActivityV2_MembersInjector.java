/*
 * Sets MainActivityV2's quoteAlertManager field from a provider. injectMembers takes one
 * QuoteAlertManager from the provider and passes it to the static injectQuoteAlertManager, which
 * does the plain field write. The static method can also be called alone with an instance that is
 * already built.
 */
package com.yahoo.mobile.client.android.twstock;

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
public final class MainActivityV2_MembersInjector implements MembersInjector<MainActivityV2> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  public MainActivityV2_MembersInjector(Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
  }

  public static MembersInjector<MainActivityV2> create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider) {
    return new MainActivityV2_MembersInjector(quoteAlertManagerProvider);
  }

  @Override
  public void injectMembers(MainActivityV2 instance) {
    // get() runs on every injection, so the provider decides whether a shared or a new manager
    // arrives.
    injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.mobile.client.android.twstock.MainActivityV2.quoteAlertManager")
  public static void injectQuoteAlertManager(MainActivityV2 instance,
      QuoteAlertManager quoteAlertManager) {
    // This is a direct write from another class, so the field cannot be private.
    instance.quoteAlertManager = quoteAlertManager;
  }
}
