/*
 * Fills twelve fields of an existing StreamFragment: user, config, presenter, caches, stores,
 * theme and authentication listener, all taken from providers. injectMembers calls get() on each
 * provider exactly once per call, in the listed order, and hands each result to a public static
 * setter that writes the matching field. Those setters can also be called alone to set a single
 * field. Unlike the presenter's injector, this one fetches the trending tags store at once instead
 * of wrapping it in a Lazy.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import com.yahoo.canvass.api.CustomTheme;
import com.yahoo.canvass.stream.cache.CanvassCache;
import com.yahoo.canvass.stream.cache.ReplyCountCache;
import com.yahoo.canvass.stream.cache.TypedMessageCache;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener;
import com.yahoo.canvass.stream.store.AuthorStore;
import com.yahoo.canvass.stream.store.CanvassSharedStore;
import com.yahoo.canvass.stream.store.PostedMessageStore;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class StreamFragment_MembersInjector implements MembersInjector<StreamFragment> {
  /**
   * One provider per injected fragment field, held for the injector's lifetime and read on every
   * injectMembers call.
   */
  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<StreamPresenter> streamPresenterProvider;

  private final Provider<CanvassCache> canvassCacheProvider;

  private final Provider<AuthorStore> authorStoreProvider;

  private final Provider<TrendingTagsStore> trendingTagsStoreProvider;

  private final Provider<CustomTheme> customThemeProvider;

  private final Provider<CanvassSharedStore> sharedStoreProvider;

  private final Provider<PostedMessageStore> postedMessageStoreProvider;

  private final Provider<ReplyCountCache> replyCountCacheProvider;

  private final Provider<TypedMessageCache> typedMessageCacheProvider;

  private final Provider<UserAuthenticationListener> userAuthenticationListenerProvider;

  /**
   * Each argument is stored without a null check, so a null provider fails only when injectMembers
   * calls get() on it.
   */
  public StreamFragment_MembersInjector(Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<StreamPresenter> streamPresenterProvider,
      Provider<CanvassCache> canvassCacheProvider, Provider<AuthorStore> authorStoreProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider,
      Provider<CustomTheme> customThemeProvider,
      Provider<CanvassSharedStore> sharedStoreProvider,
      Provider<PostedMessageStore> postedMessageStoreProvider,
      Provider<ReplyCountCache> replyCountCacheProvider,
      Provider<TypedMessageCache> typedMessageCacheProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    this.canvassUserProvider = canvassUserProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.streamPresenterProvider = streamPresenterProvider;
    this.canvassCacheProvider = canvassCacheProvider;
    this.authorStoreProvider = authorStoreProvider;
    this.trendingTagsStoreProvider = trendingTagsStoreProvider;
    this.customThemeProvider = customThemeProvider;
    this.sharedStoreProvider = sharedStoreProvider;
    this.postedMessageStoreProvider = postedMessageStoreProvider;
    this.replyCountCacheProvider = replyCountCacheProvider;
    this.typedMessageCacheProvider = typedMessageCacheProvider;
    this.userAuthenticationListenerProvider = userAuthenticationListenerProvider;
  }

  /**
   * Does the same as the constructor but returns the instance typed as MembersInjector, so callers
   * depend only on that interface.
   */
  public static MembersInjector<StreamFragment> create(
      Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> clientAppConfigProvider,
      Provider<StreamPresenter> streamPresenterProvider,
      Provider<CanvassCache> canvassCacheProvider,
      Provider<AuthorStore> authorStoreProvider,
      Provider<TrendingTagsStore> trendingTagsStoreProvider,
      Provider<CustomTheme> customThemeProvider,
      Provider<CanvassSharedStore> sharedStoreProvider,
      Provider<PostedMessageStore> postedMessageStoreProvider,
      Provider<ReplyCountCache> replyCountCacheProvider,
      Provider<TypedMessageCache> typedMessageCacheProvider,
      Provider<UserAuthenticationListener> userAuthenticationListenerProvider) {
    return new StreamFragment_MembersInjector(canvassUserProvider, clientAppConfigProvider, streamPresenterProvider, canvassCacheProvider, authorStoreProvider, trendingTagsStoreProvider, customThemeProvider, sharedStoreProvider, postedMessageStoreProvider, replyCountCacheProvider, typedMessageCacheProvider, userAuthenticationListenerProvider);
  }

  @Override
  public void injectMembers(StreamFragment instance) {
    // Each provider is asked for its value just before its setter runs. A provider that throws
    // leaves earlier fields set and later ones untouched, and repeating the injection replaces
    // every field with what the providers return at that time.
    injectCanvassUser(instance, canvassUserProvider.get());
    injectClientAppConfig(instance, clientAppConfigProvider.get());
    // Requesting the presenter may build it along with its own dependencies, depending on how this
    // provider is bound, so the cost of creating the presenter falls on this line.
    injectStreamPresenter(instance, streamPresenterProvider.get());
    injectCanvassCache(instance, canvassCacheProvider.get());
    injectAuthorStore(instance, authorStoreProvider.get());
    // Fetched directly, so the store is created during fragment injection even if the fragment
    // never uses it, unlike the presenter's deferred Lazy field.
    injectTrendingTagsStore(instance, trendingTagsStoreProvider.get());
    injectCustomTheme(instance, customThemeProvider.get());
    injectSharedStore(instance, sharedStoreProvider.get());
    injectPostedMessageStore(instance, postedMessageStoreProvider.get());
    // The reply-count and typed-message caches are set like the other fields; their providers
    // decide whether different fragments get shared or separate caches.
    injectReplyCountCache(instance, replyCountCacheProvider.get());
    injectTypedMessageCache(instance, typedMessageCacheProvider.get());
    injectUserAuthenticationListener(instance, userAuthenticationListenerProvider.get());
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.canvassUser")
  public static void injectCanvassUser(StreamFragment instance, CanvassUser canvassUser) {
    // Each setter assigns one fragment field directly, with no check; a null argument passes
    // through unchanged.
    instance.canvassUser = canvassUser;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.clientAppConfig")
  public static void injectClientAppConfig(StreamFragment instance,
      ClientAppConfig clientAppConfig) {
    instance.clientAppConfig = clientAppConfig;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.streamPresenter")
  public static void injectStreamPresenter(StreamFragment instance,
      StreamPresenter streamPresenter) {
    // The fragment holds whatever presenter object the provider returned; this injector keeps no
    // reference to it.
    instance.streamPresenter = streamPresenter;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.canvassCache")
  public static void injectCanvassCache(StreamFragment instance, CanvassCache canvassCache) {
    instance.canvassCache = canvassCache;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.authorStore")
  public static void injectAuthorStore(StreamFragment instance, AuthorStore authorStore) {
    instance.authorStore = authorStore;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.trendingTagsStore")
  public static void injectTrendingTagsStore(StreamFragment instance,
      TrendingTagsStore trendingTagsStore) {
    instance.trendingTagsStore = trendingTagsStore;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.customTheme")
  public static void injectCustomTheme(StreamFragment instance, CustomTheme customTheme) {
    instance.customTheme = customTheme;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.sharedStore")
  public static void injectSharedStore(StreamFragment instance, CanvassSharedStore sharedStore) {
    instance.sharedStore = sharedStore;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.postedMessageStore")
  public static void injectPostedMessageStore(StreamFragment instance,
      PostedMessageStore postedMessageStore) {
    instance.postedMessageStore = postedMessageStore;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.replyCountCache")
  public static void injectReplyCountCache(StreamFragment instance,
      ReplyCountCache replyCountCache) {
    instance.replyCountCache = replyCountCache;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.typedMessageCache")
  public static void injectTypedMessageCache(StreamFragment instance,
      TypedMessageCache typedMessageCache) {
    instance.typedMessageCache = typedMessageCache;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.ui.view.fragment.StreamFragment.userAuthenticationListener")
  public static void injectUserAuthenticationListener(StreamFragment instance,
      UserAuthenticationListener userAuthenticationListener) {
    // This is the last of the twelve writes; after injectMembers returns, every listed field holds
    // the value its provider gave during this call.
    instance.userAuthenticationListener = userAuthenticationListener;
  }
}
