/*
 * Builds a StockCanvassManager from ManagerModule plus a Context obtained from a provider, and the
 * qualifier metadata marks that Context as the application-context binding. get() fetches the
 * context and passes both to the static provideCanvassManager, which calls the module and rejects
 * a null result.
 */
package com.yahoo.mobile.client.android.twstock.di;

import android.content.Context;

import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ManagerModule_ProvideCanvassManagerFactory implements Factory<StockCanvassManager> {
  private final ManagerModule module;

  /**
   * Held as a Provider rather than a Context so the context is resolved only when get() runs, not
   * when the factory is built.
   */
  private final Provider<Context> contextProvider;

  public ManagerModule_ProvideCanvassManagerFactory(ManagerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StockCanvassManager get() {
    return provideCanvassManager(module, contextProvider.get());
  }

  public static ManagerModule_ProvideCanvassManagerFactory create(ManagerModule module,
      Provider<Context> contextProvider) {
    return new ManagerModule_ProvideCanvassManagerFactory(module, contextProvider);
  }

  public static StockCanvassManager provideCanvassManager(ManagerModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideCanvassManager(context));
  }
}
