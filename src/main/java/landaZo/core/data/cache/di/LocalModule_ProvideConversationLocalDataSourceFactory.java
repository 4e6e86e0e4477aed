/*
 * Builds the CommentLocalDataSource from a ConversationCache. On each get() it asks its provider
 * for the cache and hands it to LocalModule.provideConversationLocalDataSource. Because
 * ConversationCache itself implements CommentLocalDataSource, the module receives an object that
 * already has the requested type. No result is held here.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.cache.service.ConversationCache;
import landaZo.core.data.source.comment.CommentLocalDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideConversationLocalDataSourceFactory implements Factory<CommentLocalDataSource> {
  private final LocalModule module;

  // Resolved at every get(); if this provider is scoped, every source built here works on the same
  // cached conversations.
  private final Provider<ConversationCache> conversationCacheProvider;

  public LocalModule_ProvideConversationLocalDataSourceFactory(LocalModule module, Provider<ConversationCache> conversationCacheProvider) {
    this.module = module;
    this.conversationCacheProvider = conversationCacheProvider;
  }

  @Override
  public CommentLocalDataSource get() {
    return provideConversationLocalDataSource(module, conversationCacheProvider.get());
  }

  public static LocalModule_ProvideConversationLocalDataSourceFactory create(LocalModule module, Provider<ConversationCache> conversationCacheProvider) {
    return new LocalModule_ProvideConversationLocalDataSourceFactory(module, conversationCacheProvider);
  }

  public static CommentLocalDataSource provideConversationLocalDataSource(LocalModule instance, ConversationCache conversationCache) {
    // The module's result is null-checked, and an exception is thrown if it is null.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationLocalDataSource(conversationCache));
  }
}
