/*
 * Creates a QuoteAlertManager from ManagerModule and a Context, the latter marked by the qualifier
 * metadata as the application-context binding. The module and context provider are stored at
 * construction; get() resolves the context and passes both to the static provideQuoteAlertManager,
 * which calls the module and rejects null.
 */
package com.yahoo.mobile.client.android.twstock.di;

import android.content.Context;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ManagerModule_ProvideQuoteAlertManagerFactory implements Factory<QuoteAlertManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  public ManagerModule_ProvideQuoteAlertManagerFactory(ManagerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QuoteAlertManager get() {
    return provideQuoteAlertManager(module, contextProvider.get());
  }

  public static ManagerModule_ProvideQuoteAlertManagerFactory create(ManagerModule module,
      Provider<Context> contextProvider) {
    return new ManagerModule_ProvideQuoteAlertManagerFactory(module, contextProvider);
  }

  /**
   * Taking a plain Context lets a caller skip the provider and supply the context directly; the
   * same null check applies.
   */
  public static QuoteAlertManager provideQuoteAlertManager(ManagerModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideQuoteAlertManager(context));
  }
}
