/*
 * Fills the six injectable fields of an already-built StreamPresenter: interactor, user, app
 * config, trending tags store, context and authentication listener. injectMembers reads each
 * provider once per call and passes the value to a static setter. StreamPresenter_Factory calls
 * these same setters, so both paths write the fields the same way. The tags store is the one field
 * given a Lazy instead of a value, which defers its creation until first use.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class StreamPresenter_MembersInjector implements MembersInjector<StreamPresenter> {
  /**
   * Each provider is the source for one presenter field; all six are set once in the constructor
   * and never reassigned.
   */
  private final Provider<StreamInteractor> interactorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<TrendingTagsStore> trendingTagsStoreProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  public StreamPresenter_MembersInjector(Provider<StreamInteractor> interactorProvider,
      Provider<CanvassUser> canvassUserProvider, Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider, Provider<Context> contextProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    this.interactorProvider = interactorProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.trendingTagsStoreProvider = trendingTagsStoreProvider;
    this.contextProvider = contextProvider;
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
  }

  public static MembersInjector<StreamPresenter> create(Provider<StreamInteractor> interactorProvider,
      Provider<CanvassUser> canvassUserProvider, Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider, Provider<Context> contextProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    return new StreamPresenter_MembersInjector(interactorProvider, canvassUserProvider, clientAppConfigProvider, trendingTagsStoreProvider, contextProvider, userAuthenticationListenerProvider);
  }

  @Override
  public void injectMembers(StreamPresenter instance) {
    // Fields are written in a fixed order, with one provider get() each. If a provider throws, the
    // fields before it stay set and the rest keep their previous values.
    injectInteractor(instance, interactorProvider.get());
    injectCanvassUser(instance, canvassUserProvider.get());
    injectAppConfig(instance, clientAppConfigProvider.get());
    // A new Lazy is made on each injection, so its cached store lasts only as long as the
    // presenter keeps this Lazy; injecting again replaces it with a fresh one.
    injectCanvassTagsStore(instance, DoubleCheck.lazy(trendingTagsStoreProvider));
    injectContext(instance, contextProvider.get());
    injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.interactor")
  public static void injectInteractor(StreamPresenter instance, StreamInteractor interactor) {
    // The setters assign the presenter's fields directly, with no check, so a null from a provider
    // is stored unchanged.
    instance.interactor = interactor;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.canvassUser")
  public static void injectCanvassUser(StreamPresenter instance, CanvassUser canvassUser) {
    instance.canvassUser = canvassUser;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.appConfig")
  public static void injectAppConfig(StreamPresenter instance, ClientAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.canvassTagsStore")
  public static void injectCanvassTagsStore(StreamPresenter instance,
      Lazy<TrendingTagsStore> canvassTagsStore) {
    // Stores the Lazy itself, not the store; the presenter must call get() on it to obtain the
    // TrendingTagsStore.
    instance.canvassTagsStore = canvassTagsStore;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.context")
  public static void injectContext(StreamPresenter instance, Context context) {
    instance.context = context;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.presenter.StreamPresenter.userAuthenticationListener")
  public static void injectUserAuthenticationListener(StreamPresenter instance,
      UserAuthenticationListener userAuthenticationListener) {
    instance.userAuthenticationListener = userAuthenticationListener;
  }
}
