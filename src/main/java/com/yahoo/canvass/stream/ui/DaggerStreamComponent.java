/*
 * Builds the dependency graph for the Canvass stream screens, user-profile screens, carousel and
 * trending-tag widgets, using Dagger's runtime helpers. The Builder collects four modules,
 * requires the service and stream modules, creates the utility and user-profile modules when they
 * are missing, and passes all four to StreamComponentImpl. That constructor wires every provider
 * once, in a fixed order, inside initialize. Most providers are wrapped in DoubleCheck, so each of
 * those objects is built on its first request and reused for the life of the component. Network
 * data flows from the base URL and interceptors through one OkHttp client and one Retrofit into
 * the API services, and from there into the interactors, presenters and view models. The accessor
 * and inject methods then read from these shared providers.
 */
package com.yahoo.canvass.stream.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.vzm.mobile.acookieprovider.ACookieProvider;
import com.yahoo.canvass.api.AuthenticationProvider;
import com.yahoo.canvass.api.Canvass;
import com.yahoo.canvass.api.CookieProvider;
import com.yahoo.canvass.api.CustomTheme;
import com.yahoo.canvass.common.network.ConnectionInterceptor;
import com.yahoo.canvass.common.network.GzipRequestInterceptor_Factory;
import com.yahoo.canvass.common.network.NetworkLoggingInterceptor_Factory;
import com.yahoo.canvass.common.network.UserAgentInterceptor;
import com.yahoo.canvass.stream.cache.CanvassCache;
import com.yahoo.canvass.stream.cache.CanvassCache_Factory;
import com.yahoo.canvass.stream.cache.ReplyCountCache;
import com.yahoo.canvass.stream.cache.ReplyCountCache_Factory;
import com.yahoo.canvass.stream.cache.TypedMessageCache;
import com.yahoo.canvass.stream.cache.TypedMessageCache_Factory;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig_Factory;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser_Factory;
import com.yahoo.canvass.stream.data.service.AuthenticationInterceptor;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.data.service.CookieInterceptor;
import com.yahoo.canvass.stream.data.service.ServiceModule;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideACookieProvider$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideBaseUrl$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideCanvassApi$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideContext$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideCookieProvider$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideCustomTheme$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideOkHttpClient$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideRetrofit$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideThreadPool$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideTokenProvider$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule_UserAuthenticationListener$canvass_releaseFactory;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl;
import com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl_Factory;
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.stream.store.AuthorStore_Factory;
import com.yahoo.canvass.stream.store.CanvassSharedStore;
import com.yahoo.canvass.stream.store.PostedMessageStore;
import com.yahoo.canvass.stream.store.PostedMessageStore_Factory;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter_MembersInjector;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter_Factory;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter_MembersInjector;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment_MembersInjector;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.inject.UserProfileModule;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.inject.UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory;
import com.yahoo.canvass.userprofile.ui.fragment.BaseUserProfileFragment_MembersInjector;
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment;
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment_MembersInjector;
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment;
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment_MembersInjector;
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment;
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment_MembersInjector;
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractorImpl;
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractorImpl_Factory;
import com.yahoo.canvass.utility.inject.UtilityModule;
import com.yahoo.canvass.utility.inject.UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory;
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenter;
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenter_Factory;
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel;
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore;
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore_Factory;
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

/**
 * Holder for the entry point. The private constructor blocks instances, so builder() is the only
 * way to obtain a component.
 */
@DaggerGenerated
public final class DaggerStreamComponent {
  private DaggerStreamComponent() {}

  /**
   * Each call returns a new, empty Builder, so two components share module objects only if the
   * caller passes the same ones to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fluent builder. Each setter stores one module and returns the builder, and build() validates
   * the modules and fills in defaults.
   */
  public static final class Builder {
    /**
     * Required. build() throws if this was never set.
     */
    private ServiceModule serviceModule;

    /**
     * Required, like serviceModule. It has no default.
     */
    private StreamModule streamModule;

    /**
     * Optional. build() creates a default UtilityModule when this is still null.
     */
    private UtilityModule utilityModule;

    /**
     * Optional. build() creates a default UserProfileModule when this is still null.
     */
    private UserProfileModule userProfileModule;

    private Builder() {}

    /**
     * checkNotNull throws a NullPointerException for a null argument, so passing null can't clear
     * an earlier value.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder streamModule(StreamModule streamModule) {
      this.streamModule = Preconditions.checkNotNull(streamModule);
      return this;
    }

    public Builder utilityModule(UtilityModule utilityModule) {
      this.utilityModule = Preconditions.checkNotNull(utilityModule);
      return this;
    }

    public Builder userProfileModule(UserProfileModule userProfileModule) {
      this.userProfileModule = Preconditions.checkNotNull(userProfileModule);
      return this;
    }

    /**
     * Creates a new component on every call. Two build() calls give two independent graphs, each
     * with its own cached instances, even though both use the same module objects.
     */
    public StreamComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming the module class if the
      // service or stream module was never supplied. Neither module has a fallback.
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      Preconditions.checkBuilderRequirement(streamModule, StreamModule.class);
      // The defaults are stored back into the builder fields, so a later build() reuses the same
      // default modules instead of creating new ones.
      if (utilityModule == null) {
        this.utilityModule = new UtilityModule();
      }
      if (userProfileModule == null) {
        this.userProfileModule = new UserProfileModule();
      }
      return new StreamComponentImpl(serviceModule, streamModule, utilityModule, userProfileModule);
    }
  }

  /**
   * Holds one provider per binding. The fields are assigned only in initialize, which the
   * constructor runs, and every public method reads them, so none of them is null once
   * construction returns.
   */
  private static final class StreamComponentImpl implements StreamComponent {
    /**
     * Cached base URL that the Retrofit instance is built from.
     */
    private Provider<HttpUrl> provideBaseUrl$canvass_releaseProvider;

    private Provider<TelemetryLogInterceptor> provideTelemetryLogInterceptor$canvass_releaseProvider;

    private Provider<CookieProvider> provideCookieProvider$canvass_releaseProvider;

    /**
     * Cached Context. It feeds the ACookieProvider, the StreamPresenter constructor and
     * StreamPresenter field injection.
     */
    private Provider<Context> provideContext$canvass_releaseProvider;

    /**
     * Cached ACookieProvider. The cookie interceptor and the authentication interceptor both
     * receive this same provider.
     */
    private Provider<ACookieProvider> provideACookieProvider$canvass_releaseProvider;

    private Provider<CookieInterceptor> provideCookieInterceptor$canvass_releaseProvider;

    private Provider<AuthenticationProvider> provideTokenProvider$canvass_releaseProvider;

    private Provider<AuthenticationInterceptor> provideAuthenticationInterceptor$canvass_releaseProvider;

    private Provider<UserAgentInterceptor> provideUserAgentInterceptor$canvass_releaseProvider;

    private Provider<OkHttpOAuthConsumer> provideOkHttpOAuthConsumer$canvass_releaseProvider;

    private Provider<SigningInterceptor> provideOAuthSigningInterceptor$canvass_releaseProvider;

    private Provider<ConnectionInterceptor> provideConnectionInterceptor$canvass_releaseProvider;

    /**
     * One cached OkHttpClient. Retrofit uses it, and okHttpClient() returns it.
     */
    private Provider<OkHttpClient> provideOkHttpClient$canvass_releaseProvider;

    /**
     * Cached Retrofit. Both the CanvassApi and the UserProfileApi are created from it.
     */
    private Provider<Retrofit> provideRetrofit$canvass_releaseProvider;

    private Provider<CanvassApi> provideCanvassApi$canvass_releaseProvider;

    private Provider<ClientAppConfig> clientAppConfigProvider;

    private Provider<Executor> provideThreadPool$canvass_releaseProvider;

    /**
     * Not wrapped in DoubleCheck, so no caching is added at this level. Sharing comes from the
     * DoubleCheck around the StreamModule binding that consumes it.
     */
    private Provider<StreamInteractorImpl> streamInteractorImplProvider;

    /**
     * Cached StreamInteractor that the stream presenters, carousel presenter, activity-stream view
     * models and streamInteractor() all draw from.
     */
    private Provider<StreamInteractor> provideStreamInteractor$canvass_releaseProvider;

    private Provider<CanvassUser> canvassUserProvider;

    private Provider<TrendingTagsStore> trendingTagsStoreProvider;

    private Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

    private Provider<StreamPresenter> streamPresenterProvider;

    private Provider<CanvassCache> canvassCacheProvider;

    private Provider<AuthorStore> authorStoreProvider;

    private Provider<CustomTheme> provideCustomTheme$canvass_releaseProvider;

    private Provider<CanvassSharedStore> provideCanvassSharedStore$canvass_releaseProvider;

    private Provider<PostedMessageStore> postedMessageStoreProvider;

    private Provider<ReplyCountCache> replyCountCacheProvider;

    private Provider<TypedMessageCache> typedMessageCacheProvider;

    private Provider<UserProfileApi> provideUserProfileApi$canvass_releaseProvider;

    /**
     * Unscoped, like streamInteractorImplProvider. The UtilityModule binding that wraps it is the
     * cached one.
     */
    private Provider<UtilityInteractorImpl> utilityInteractorImplProvider;

    private Provider<UtilityInteractor> provideUtilityInteractor$canvass_releaseProvider;

    /**
     * The five ViewModel providers are not wrapped in DoubleCheck, so this component adds no
     * caching to them.
     */
    private Provider<ViewModel> provideUserProfileViewModel$canvass_releaseProvider;

    private Provider<ViewModel> provideFollowersListViewModel$canvass_releaseProvider;

    private Provider<ViewModel> provideFolloweesListViewModel$canvass_releaseProvider;

    private Provider<ViewModel> provideUserActivityStreamViewModel$canvass_releaseProvider;

    private Provider<ViewModel> provideFollowingActivityStreamViewModel$canvass_releaseProvider;

    /**
     * Raw type holding the provider of the class-keyed ViewModel map. The unchecked use of this
     * field is why initialize suppresses unchecked warnings.
     */
    private Provider provideViewModelMap$canvass_releaseProvider;

    /**
     * Cached ViewModelProvider.Factory. All three user-profile fragment injectors hand out this
     * same object.
     */
    private Provider<ViewModelProvider.Factory> provideViewModelFactory$canvass_releaseProvider;

    private Provider<CarouselPresenter> carouselPresenterProvider;

    private final StreamComponentImpl streamComponentImpl = this;

    /**
     * The module arguments are read only during initialize. They are captured by the factories
     * created there and are not kept in fields.
     */
    private StreamComponentImpl(
        ServiceModule serviceModuleParam,
        StreamModule streamModuleParam,
        UtilityModule utilityModuleParam,
        UserProfileModule userProfileModuleParam) {
      initialize(serviceModuleParam, streamModuleParam, utilityModuleParam, userProfileModuleParam);
    }

    /**
     * Order matters here. Each factory receives the current value of the provider fields it
     * depends on, so a provider must be assigned before any later factory that uses it. A factory
     * built too early would hold null and fail on its first get. DoubleCheck.provider wraps a
     * factory so that the first get() builds the value and later calls return that same object,
     * which makes those bindings one per component.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
        final ServiceModule serviceModuleParam,
        final StreamModule streamModuleParam,
        final UtilityModule utilityModuleParam,
        final UserProfileModule userProfileModuleParam) {
      this.provideBaseUrl$canvass_releaseProvider =
          DoubleCheck.provider(ServiceModule_ProvideBaseUrl$canvass_releaseFactory.create(serviceModuleParam));
      this.provideTelemetryLogInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(ServiceModule_ProvideTelemetryLogInterceptor$canvass_releaseFactory.create(serviceModuleParam));
      this.provideCookieProvider$canvass_releaseProvider =
          DoubleCheck.provider(ServiceModule_ProvideCookieProvider$canvass_releaseFactory.create(serviceModuleParam));
      // Context must be assigned before the ACookieProvider on the next step, which is built from
      // it.
      this.provideContext$canvass_releaseProvider =
          DoubleCheck.provider(ServiceModule_ProvideContext$canvass_releaseFactory.create(serviceModuleParam));
      this.provideACookieProvider$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideACookieProvider$canvass_releaseFactory.create(
                  serviceModuleParam, provideContext$canvass_releaseProvider));
      // Combines the app's CookieProvider with the ACookieProvider. Both are cached, so this
      // interceptor shares them with other consumers.
      this.provideCookieInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideCookieInterceptor$canvass_releaseFactory.create(
                  serviceModuleParam,
                  provideCookieProvider$canvass_releaseProvider,
                  provideACookieProvider$canvass_releaseProvider));
      // The token provider comes straight from ServiceModule and has no dependencies of its own.
      this.provideTokenProvider$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideTokenProvider$canvass_releaseFactory.create(serviceModuleParam));
      // Receives the same ACookieProvider as the cookie interceptor, alongside the token provider
      // assigned just above.
      this.provideAuthenticationInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideAuthenticationInterceptor$canvass_releaseFactory.create(
                  serviceModuleParam,
                  provideTokenProvider$canvass_releaseProvider,
                  provideACookieProvider$canvass_releaseProvider));
      this.provideUserAgentInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideUserAgentInterceptor$canvass_releaseFactory.create(serviceModuleParam));
      this.provideOkHttpOAuthConsumer$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideOkHttpOAuthConsumer$canvass_releaseFactory.create(
                  serviceModuleParam));
      // Depends on the OAuth consumer assigned on the previous step, so the two must keep this
      // order.
      this.provideOAuthSigningInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideOAuthSigningInterceptor$canvass_releaseFactory.create(
                  serviceModuleParam, provideOkHttpOAuthConsumer$canvass_releaseProvider));
      this.provideConnectionInterceptor$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideConnectionInterceptor$canvass_releaseFactory.create(
                  serviceModuleParam));
      // The client is built from every interceptor provider assigned above. The network-logging
      // and gzip interceptor factories are passed directly, without DoubleCheck, so this component
      // adds no caching for those two interceptors. Caching the client itself means later callers
      // reuse the client instead of rebuilding it.
      this.provideOkHttpClient$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideOkHttpClient$canvass_releaseFactory.create(
                  serviceModuleParam,
                  NetworkLoggingInterceptor_Factory.create(),
                  provideTelemetryLogInterceptor$canvass_releaseProvider,
                  provideCookieInterceptor$canvass_releaseProvider,
                  provideAuthenticationInterceptor$canvass_releaseProvider,
                  provideUserAgentInterceptor$canvass_releaseProvider,
                  GzipRequestInterceptor_Factory.create(),
                  provideOAuthSigningInterceptor$canvass_releaseProvider,
                  provideConnectionInterceptor$canvass_releaseProvider));
      // Ties the cached base URL to the cached client. Every API created from this Retrofit sends
      // its requests through that one client.
      this.provideRetrofit$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideRetrofit$canvass_releaseFactory.create(
                  serviceModuleParam, provideBaseUrl$canvass_releaseProvider, provideOkHttpClient$canvass_releaseProvider));
      // CanvassApi is created from the shared Retrofit. The stream and utility interactors use it.
      this.provideCanvassApi$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideCanvassApi$canvass_releaseFactory.create(
                  serviceModuleParam, provideRetrofit$canvass_releaseProvider));
      // ClientAppConfig, CanvassUser, the stores and the caches are built by their own factories
      // rather than by a module method, and DoubleCheck makes each one component-wide.
      this.clientAppConfigProvider = DoubleCheck.provider(ClientAppConfig_Factory.create());
      // Cached thread pool shared by the stream interactor, StreamPresenter and CarouselPresenter.
      this.provideThreadPool$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideThreadPool$canvass_releaseFactory.create(serviceModuleParam));
      // Not cached here. It is reached only through the StreamModule binding on the next step,
      // which is cached.
      this.streamInteractorImplProvider =
          StreamInteractorImpl_Factory.create(
              provideCanvassApi$canvass_releaseProvider,
              clientAppConfigProvider,
              provideThreadPool$canvass_releaseProvider);
      // StreamModule chooses how the impl is exposed as a StreamInteractor. Because this binding
      // is cached, every consumer of it receives one shared interactor.
      this.provideStreamInteractor$canvass_releaseProvider =
          DoubleCheck.provider(
              StreamModule_ProvideStreamInteractor$canvass_releaseFactory.create(
                  streamModuleParam, streamInteractorImplProvider));
      this.canvassUserProvider = DoubleCheck.provider(CanvassUser_Factory.create());
      this.trendingTagsStoreProvider = DoubleCheck.provider(TrendingTagsStore_Factory.create());
      // Cached listener from ServiceModule. StreamPresenter, StreamFragment and all three
      // user-profile fragments receive this same instance.
      this.userAuthenticationListenerProvider =
          DoubleCheck.provider(
              ServiceModule_UserAuthenticationListener$canvass_releaseFactory.create(
                  serviceModuleParam));
      // Cached, so the presenter given to StreamFragment is the same one that streamPresenter()
      // returns. Each of its seven dependencies is assigned earlier in this method.
      this.streamPresenterProvider =
          DoubleCheck.provider(
              StreamPresenter_Factory.create(
                  provideThreadPool$canvass_releaseProvider,
                  provideStreamInteractor$canvass_releaseProvider,
                  canvassUserProvider,
                  clientAppConfigProvider,
                  trendingTagsStoreProvider,
                  provideContext$canvass_releaseProvider,
                  userAuthenticationListenerProvider));
      this.canvassCacheProvider = DoubleCheck.provider(CanvassCache_Factory.create());
      this.authorStoreProvider = DoubleCheck.provider(AuthorStore_Factory.create());
      // Cached theme from ServiceModule. It is injected into StreamFragment and returned by
      // customTheme().
      this.provideCustomTheme$canvass_releaseProvider =
          DoubleCheck.provider(
              ServiceModule_ProvideCustomTheme$canvass_releaseFactory.create(serviceModuleParam));
      // Comes from StreamModule through the factory class defined below, then gets cached here.
      this.provideCanvassSharedStore$canvass_releaseProvider =
          DoubleCheck.provider(
              StreamModule_ProvideCanvassSharedStore$canvass_releaseFactory.create(streamModuleParam));
      this.postedMessageStoreProvider = DoubleCheck.provider(PostedMessageStore_Factory.create());
      this.replyCountCacheProvider = DoubleCheck.provider(ReplyCountCache_Factory.create());
      this.typedMessageCacheProvider = DoubleCheck.provider(TypedMessageCache_Factory.create());
      // Cached UserProfileApi built from the same Retrofit as CanvassApi, so both send their
      // requests through the same client.
      this.provideUserProfileApi$canvass_releaseProvider =
          DoubleCheck.provider(
              UserProfileModule_ProvideUserProfileApi$canvass_releaseFactory.create(
                  userProfileModuleParam, provideRetrofit$canvass_releaseProvider));
      // Like the stream interactor, this impl is unscoped, and the UtilityModule binding on the
      // next step adds the caching.
      this.utilityInteractorImplProvider =
          UtilityInteractorImpl_Factory.create(
              provideCanvassApi$canvass_releaseProvider, canvassUserProvider);
      this.provideUtilityInteractor$canvass_releaseProvider =
          DoubleCheck.provider(
              UtilityModule_ProvideUtilityInteractor$canvass_releaseFactory.create(
                  utilityModuleParam, utilityInteractorImplProvider));
      // The view-model providers are not cached by this component. Their dependencies, such as the
      // API, author store, user and interactors, are still the shared cached instances.
      this.provideUserProfileViewModel$canvass_releaseProvider =
          UserProfileModule_ProvideUserProfileViewModel$canvass_releaseFactory.create(
              userProfileModuleParam,
              provideUserProfileApi$canvass_releaseProvider,
              authorStoreProvider,
              canvassUserProvider,
              provideUtilityInteractor$canvass_releaseProvider);
      // The followers and followees list view models take the same three dependencies and no
      // interactor.
      this.provideFollowersListViewModel$canvass_releaseProvider =
          UserProfileModule_ProvideFollowersListViewModel$canvass_releaseFactory.create(
              userProfileModuleParam,
              provideUserProfileApi$canvass_releaseProvider,
              authorStoreProvider,
              canvassUserProvider);
      this.provideFolloweesListViewModel$canvass_releaseProvider =
          UserProfileModule_ProvideFolloweesListViewModel$canvass_releaseFactory.create(
              userProfileModuleParam,
              provideUserProfileApi$canvass_releaseProvider,
              authorStoreProvider,
              canvassUserProvider);
      // The two activity-stream view models also take the shared stream interactor, which the
      // follow-list view models do not.
      this.provideUserActivityStreamViewModel$canvass_releaseProvider =
          UserProfileModule_ProvideUserActivityStreamViewModel$canvass_releaseFactory.create(
              userProfileModuleParam,
              provideUserProfileApi$canvass_releaseProvider,
              authorStoreProvider,
              provideStreamInteractor$canvass_releaseProvider,
              canvassUserProvider);
      this.provideFollowingActivityStreamViewModel$canvass_releaseProvider =
          UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_releaseFactory.create(
              userProfileModuleParam,
              provideUserProfileApi$canvass_releaseProvider,
              authorStoreProvider,
              provideStreamInteractor$canvass_releaseProvider,
              canvassUserProvider);
      // Maps each ViewModel class to its provider. The 5 passed to builder sizes the map for the
      // five put calls below. Each class key appears once.
      this.provideViewModelMap$canvass_releaseProvider =
          MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5)
              .put(UserProfileViewModel.class, provideUserProfileViewModel$canvass_releaseProvider)
              .put(
                  FollowersListViewModel.class,
                  provideFollowersListViewModel$canvass_releaseProvider)
              .put(
                  FolloweesListViewModel.class,
                  provideFolloweesListViewModel$canvass_releaseProvider)
              .put(
                  UserActivityStreamViewModel.class,
                  provideUserActivityStreamViewModel$canvass_releaseProvider)
              .put(
                  FollowingActivityStreamViewModel.class,
                  provideFollowingActivityStreamViewModel$canvass_releaseProvider)
              .build();
      // Cached and built from the class-keyed map, so every user-profile fragment receives the
      // same factory object.
      this.provideViewModelFactory$canvass_releaseProvider =
          DoubleCheck.provider(
              UserProfileModule_ProvideViewModelFactory$canvass_releaseFactory.create(
                  userProfileModuleParam, provideViewModelMap$canvass_releaseProvider));
      // Reuses the same thread pool and stream interactor that StreamPresenter receives.
      this.carouselPresenterProvider =
          DoubleCheck.provider(
              CarouselPresenter_Factory.create(
                  provideThreadPool$canvass_releaseProvider,
                  provideStreamInteractor$canvass_releaseProvider));
    }

    /**
     * StreamInteractor has nothing to inject here, so this call does nothing.
     */
    @Override
    public void inject(StreamInteractor streamInteractor) {}

    /**
     * Fills in the fields of a presenter created elsewhere, using the component's shared
     * providers.
     */
    @Override
    public void inject(StreamPresenter streamPresenter) {
      injectStreamPresenter(streamPresenter);
    }

    @Override
    public void inject(GifPresenter gifPresenter) {
      injectGifPresenter(gifPresenter);
    }

    @Override
    public void inject(StreamFragment streamFragment) {
      injectStreamFragment(streamFragment);
    }

    /**
     * Does nothing. No members of Carousel are set by this component.
     */
    @Override
    public void inject(Carousel carousel) {}

    /**
     * Does nothing. No members of TrendingTagsView are set by this component.
     */
    @Override
    public void inject(TrendingTagsView trendingTagsView) {}

    /**
     * Every accessor in this class reads a DoubleCheck-wrapped provider, so repeated calls return
     * the instance built on the first request.
     */
    @Override
    public StreamInteractor streamInteractor() {
      return provideStreamInteractor$canvass_releaseProvider.get();
    }

    @Override
    public CanvassCache canvassCache() {
      return canvassCacheProvider.get();
    }

    @Override
    public TrendingTagsStore trendingTagsStore() {
      return trendingTagsStoreProvider.get();
    }

    @Override
    public CanvassUser canvassUser() {
      return canvassUserProvider.get();
    }

    @Override
    public ClientAppConfig clientAppConfig() {
      return clientAppConfigProvider.get();
    }

    @Override
    public AuthorStore authorStore() {
      return authorStoreProvider.get();
    }

    @Override
    public CustomTheme customTheme() {
      return provideCustomTheme$canvass_releaseProvider.get();
    }

    @Override
    public OkHttpClient okHttpClient() {
      return provideOkHttpClient$canvass_releaseProvider.get();
    }

    /**
     * Backed by the PostedMessageStore binding, so the same store is also injected into
     * StreamFragment.
     */
    @Override
    public PostedMessageStore postedMessageTracker() {
      return postedMessageStoreProvider.get();
    }

    @Override
    public StreamPresenter streamPresenter() {
      return streamPresenterProvider.get();
    }

    /**
     * Does nothing. No members of Canvass are set by this component.
     */
    @Override
    public void inject(Canvass canvass) {}

    @Override
    public CarouselPresenter carouselPresenter() {
      return carouselPresenterProvider.get();
    }

    @Override
    public UserProfileApi userProfileApi() {
      return provideUserProfileApi$canvass_releaseProvider.get();
    }

    /**
     * Sets the presenter's fields and returns the same object it was given. Every value except the
     * tags store is fetched eagerly at injection time.
     */
    private StreamPresenter injectStreamPresenter(StreamPresenter instance) {
      StreamPresenter_MembersInjector.injectInteractor(
          instance, provideStreamInteractor$canvass_releaseProvider.get());
      StreamPresenter_MembersInjector.injectCanvassUser(instance, canvassUserProvider.get());
      StreamPresenter_MembersInjector.injectAppConfig(instance, clientAppConfigProvider.get());
      // DoubleCheck.lazy delays the store lookup until the presenter first asks for it. Because
      // the underlying provider is cached, the Lazy still yields the shared store.
      StreamPresenter_MembersInjector.injectCanvassTagsStore(
          instance, DoubleCheck.lazy(trendingTagsStoreProvider));
      StreamPresenter_MembersInjector.injectContext(
          instance, provideContext$canvass_releaseProvider.get());
      StreamPresenter_MembersInjector.injectUserAuthenticationListener(
          instance, userAuthenticationListenerProvider.get());
      return instance;
    }

    /**
     * GifPresenter needs only the shared stream interactor.
     */
    private GifPresenter injectGifPresenter(GifPresenter instance) {
      GifPresenter_MembersInjector.injectInteractor(
          instance, provideStreamInteractor$canvass_releaseProvider.get());
      return instance;
    }

    /**
     * Every field gets the component-wide instance, so the fragment sees the same presenter,
     * caches, stores and theme as every other consumer. Unlike in StreamPresenter, the tags store
     * is fetched eagerly here.
     */
    private StreamFragment injectStreamFragment(StreamFragment instance) {
      StreamFragment_MembersInjector.injectCanvassUser(instance, canvassUserProvider.get());
      StreamFragment_MembersInjector.injectClientAppConfig(instance, clientAppConfigProvider.get());
      StreamFragment_MembersInjector.injectStreamPresenter(instance, streamPresenterProvider.get());
      StreamFragment_MembersInjector.injectCanvassCache(instance, canvassCacheProvider.get());
      StreamFragment_MembersInjector.injectAuthorStore(instance, authorStoreProvider.get());
      StreamFragment_MembersInjector.injectTrendingTagsStore(
          instance, trendingTagsStoreProvider.get());
      StreamFragment_MembersInjector.injectCustomTheme(
          instance, provideCustomTheme$canvass_releaseProvider.get());
      StreamFragment_MembersInjector.injectSharedStore(
          instance, provideCanvassSharedStore$canvass_releaseProvider.get());
      StreamFragment_MembersInjector.injectPostedMessageStore(
          instance, postedMessageStoreProvider.get());
      StreamFragment_MembersInjector.injectReplyCountCache(
          instance, replyCountCacheProvider.get());
      StreamFragment_MembersInjector.injectTypedMessageCache(
          instance, typedMessageCacheProvider.get());
      StreamFragment_MembersInjector.injectUserAuthenticationListener(
          instance, userAuthenticationListenerProvider.get());
      return instance;
    }

    @Override
    public UserAuthenticationListener userAuthenticationListener() {
      return userAuthenticationListenerProvider.get();
    }

    @Override
    public void inject(UserProfileFragment userProfileFragment) {
      injectUserProfileFragment(userProfileFragment);
    }

    /**
     * Sets the base-class listener first, then the subclass's ViewModel factory. The follow-list
     * and activity-stream injectors below follow the same two steps with the same two shared
     * objects.
     */
    private UserProfileFragment injectUserProfileFragment(
        UserProfileFragment instance) {
      BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(
          instance, userAuthenticationListenerProvider.get());
      UserProfileFragment_MembersInjector.injectViewModelFactory(
          instance, provideViewModelFactory$canvass_releaseProvider.get());
      return instance;
    }

    @Override
    public void inject(FollowUsersListFragment followUsersListFragment) {
      injectFollowUsersListFragment(followUsersListFragment);
    }

    /**
     * Same two steps as the profile fragment: the shared listener, then the shared ViewModel
     * factory.
     */
    private FollowUsersListFragment injectFollowUsersListFragment(
        FollowUsersListFragment instance) {
      BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(
          instance, userAuthenticationListenerProvider.get());
      FollowUsersListFragment_MembersInjector.injectViewModelFactory(
          instance, provideViewModelFactory$canvass_releaseProvider.get());
      return instance;
    }

    @Override
    public UtilityInteractor utilityInteractor() {
      return provideUtilityInteractor$canvass_releaseProvider.get();
    }

    @Override
    public void inject(UserActivityStreamFragment userActivityStreamFragment) {
      injectUserActivityStreamFragment(userActivityStreamFragment);
    }

    /**
     * Same two steps as the other user-profile fragments, so all three use the same factory and
     * listener.
     */
    private UserActivityStreamFragment injectUserActivityStreamFragment(
        UserActivityStreamFragment instance) {
      BaseUserProfileFragment_MembersInjector.injectUserAuthenticationListener(
          instance, userAuthenticationListenerProvider.get());
      UserActivityStreamFragment_MembersInjector.injectViewModelFactory(
          instance, provideViewModelFactory$canvass_releaseProvider.get());
      return instance;
    }
  }
}
