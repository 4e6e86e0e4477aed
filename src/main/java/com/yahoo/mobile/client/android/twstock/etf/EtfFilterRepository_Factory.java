/*
 * Builds an EtfFilterRepository from a context obtained through a provider; the qualifier metadata
 * marks that context as the application context.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class EtfFilterRepository_Factory implements Factory<EtfFilterRepository> {
  private final Provider<Context> contextProvider;

  public EtfFilterRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EtfFilterRepository get() {
    // The provider is read on every call and a new repository is built each time, so any reuse
    // within one view model has to come from whatever wraps this factory.
    return newInstance(contextProvider.get());
  }

  public static EtfFilterRepository_Factory create(Provider<Context> contextProvider) {
    return new EtfFilterRepository_Factory(contextProvider);
  }

  public static EtfFilterRepository newInstance(Context context) {
    return new EtfFilterRepository(context);
  }
}
