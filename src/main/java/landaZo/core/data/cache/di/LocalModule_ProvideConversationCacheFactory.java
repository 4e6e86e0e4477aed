/*
 * Produces the ConversationCache by calling LocalModule.provideConversationCache on each get().
 * The factory holds no cache instance itself, so whether its users share one in-memory cache
 * depends on the singleton scope being enforced by whoever wraps the factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.cache.service.ConversationCache;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideConversationCacheFactory implements Factory<ConversationCache> {
  private final LocalModule module;

  public LocalModule_ProvideConversationCacheFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public ConversationCache get() {
    return provideConversationCache(module);
  }

  public static LocalModule_ProvideConversationCacheFactory create(LocalModule module) {
    return new LocalModule_ProvideConversationCacheFactory(module);
  }

  public static ConversationCache provideConversationCache(LocalModule instance) {
    // A null from the module fails fast here rather than reaching the factories that consume the
    // cache.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationCache());
  }
}
