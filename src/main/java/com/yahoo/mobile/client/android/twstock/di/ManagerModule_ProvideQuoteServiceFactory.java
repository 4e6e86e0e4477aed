/*
 * Supplies a QuoteService by calling the stored ManagerModule; get() goes through the static
 * provideQuoteService, which throws a NullPointerException if the module returns null.
 */
package com.yahoo.mobile.client.android.twstock.di;

import com.yahoo.mobile.client.android.twstock.quote.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ManagerModule_ProvideQuoteServiceFactory implements Factory<QuoteService> {
  /**
   * The only state; it is fixed at construction, so this factory always serves from the same
   * module.
   */
  private final ManagerModule module;

  public ManagerModule_ProvideQuoteServiceFactory(ManagerModule module) {
    this.module = module;
  }

  @Override
  public QuoteService get() {
    return provideQuoteService(module);
  }

  public static ManagerModule_ProvideQuoteServiceFactory create(ManagerModule module) {
    return new ManagerModule_ProvideQuoteServiceFactory(module);
  }

  public static QuoteService provideQuoteService(ManagerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideQuoteService());
  }
}
