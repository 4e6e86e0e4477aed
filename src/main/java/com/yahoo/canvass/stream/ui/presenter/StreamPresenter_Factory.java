/*
 * Builds a StreamPresenter in two stages. The constructor receives only the Executor, and six
 * fields are then filled through the static setters of StreamPresenter_MembersInjector. Each
 * provider is read once per get() call, in the order the fields are listed. The trending tags
 * store is the exception: it is wrapped in a Lazy, so it is resolved only when the presenter first
 * asks for it. create and newInstance let callers build the factory, or a bare presenter, without
 * going through get().
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Scope is recorded as metadata only; get() holds no instance and returns a new presenter on every
 * call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class StreamPresenter_Factory implements Factory<StreamPresenter> {
  private final Provider<Executor> executorProvider;

  private final Provider<StreamInteractor> interactorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<TrendingTagsStore> trendingTagsStoreProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  public StreamPresenter_Factory(Provider<Executor> executorProvider,
      Provider<StreamInteractor> interactorProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider, Provider<Context> contextProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    this.executorProvider = executorProvider;
    this.interactorProvider = interactorProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.trendingTagsStoreProvider = trendingTagsStoreProvider;
    this.contextProvider = contextProvider;
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
  }

  @Override
  public StreamPresenter get() {
    // newInstance sets only the executor, so the presenter's other fields stay unset until the
    // setter calls below run, and its constructor cannot rely on them.
    StreamPresenter instance = newInstance(executorProvider.get());
    StreamPresenter_MembersInjector.injectInteractor(instance, interactorProvider.get());
    StreamPresenter_MembersInjector.injectCanvassUser(instance, canvassUserProvider.get());
    StreamPresenter_MembersInjector.injectAppConfig(instance, clientAppConfigProvider.get());
    // DoubleCheck.lazy fetches the store on the first Lazy.get() and returns that same value
    // afterwards; no store is created if the presenter never asks for it.
    StreamPresenter_MembersInjector.injectCanvassTagsStore(instance, DoubleCheck.lazy(trendingTagsStoreProvider));
    StreamPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    StreamPresenter_MembersInjector.injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
    return instance;
  }

  public static StreamPresenter_Factory create(Provider<Executor> executorProvider,
      Provider<StreamInteractor> interactorProvider, Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider, Provider<Context> contextProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    return new StreamPresenter_Factory(executorProvider, interactorProvider, canvassUserProvider, clientAppConfigProvider, trendingTagsStoreProvider, contextProvider, userAuthenticationListenerProvider);
  }

  /**
   * Skips every field injection, so a presenter built here has only its executor set.
   */
  public static StreamPresenter newInstance(Executor executor) {
    return new StreamPresenter(executor);
  }
}
