/*
 * Dagger factory for QspCoViewTickersDelegate. get pulls a QspOverviewRepository from the provider
 * and passes it to newInstance, which calls the constructor directly and can also be used on its
 * own when a repository is already at hand. The scope metadata marks the delegate as
 * ViewModel-scoped.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class QspCoViewTickersDelegate_Factory implements Factory<QspCoViewTickersDelegate> {
  private final Provider<QspOverviewRepository> repositoryProvider;

  public QspCoViewTickersDelegate_Factory(
      Provider<QspOverviewRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QspCoViewTickersDelegate get() {
    // The repository provider is queried on every call, so whether repositories are shared depends
    // on how that provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static QspCoViewTickersDelegate_Factory create(
      Provider<QspOverviewRepository> repositoryProvider) {
    return new QspCoViewTickersDelegate_Factory(repositoryProvider);
  }

  public static QspCoViewTickersDelegate newInstance(QspOverviewRepository repository) {
    return new QspCoViewTickersDelegate(repository);
  }
}
