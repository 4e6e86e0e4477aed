/*
 * Builds QspRiverViewModel from a YSSymbol that the caller passes at creation time, together with
 * a repository and an AccountHelper taken from providers. It does not implement Dagger's Factory
 * because get needs that symbol argument, so QspRiverViewModel_Factory_Impl wraps it behind the
 * QspRiverViewModel.Factory interface.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river;

import com.yahoo.mobile.client.android.twstock.account.AccountHelper;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QspRiverViewModel_Factory {
  private final Provider<QspRiverRepository> repositoryProvider;

  private final Provider<AccountHelper> accountHelperProvider;

  public QspRiverViewModel_Factory(Provider<QspRiverRepository> repositoryProvider,
      Provider<AccountHelper> accountHelperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accountHelperProvider = accountHelperProvider;
  }

  /**
   * Each call asks both providers again, so whether view models share a repository or
   * AccountHelper depends on how those providers are scoped. The symbol is passed through
   * unchanged.
   */
  public QspRiverViewModel get(YSSymbol symbol) {
    return newInstance(symbol, repositoryProvider.get(), accountHelperProvider.get());
  }

  public static QspRiverViewModel_Factory create(
      Provider<QspRiverRepository> repositoryProvider,
      Provider<AccountHelper> accountHelperProvider) {
    return new QspRiverViewModel_Factory(repositoryProvider, accountHelperProvider);
  }

  /**
   * This static path skips the providers, for callers that already hold all three arguments.
   */
  public static QspRiverViewModel newInstance(YSSymbol symbol, QspRiverRepository repository,
      AccountHelper accountHelper) {
    return new QspRiverViewModel(symbol, repository, accountHelper);
  }
}
