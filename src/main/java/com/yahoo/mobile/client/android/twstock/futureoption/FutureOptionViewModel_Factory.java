/*
 * Creates FutureOptionViewModel instances by fetching a FutureOptionRepository from its provider
 * and handing it to the constructor. The empty ScopeMetadata declares no scope, so each get call
 * yields a new view model.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FutureOptionViewModel_Factory implements Factory<FutureOptionViewModel> {
  private final Provider<FutureOptionRepository> repositoryProvider;

  public FutureOptionViewModel_Factory(Provider<FutureOptionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FutureOptionViewModel get() {
    // The repository is fetched at this moment, so whether view models share one depends on how
    // the provider given to the constructor scopes it.
    return newInstance(repositoryProvider.get());
  }

  public static FutureOptionViewModel_Factory create(
      Provider<FutureOptionRepository> repositoryProvider) {
    return new FutureOptionViewModel_Factory(repositoryProvider);
  }

  public static FutureOptionViewModel newInstance(FutureOptionRepository repository) {
    return new FutureOptionViewModel(repository);
  }
}
