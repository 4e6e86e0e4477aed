/*
 * Supplies the ConversationTypingLocalDataSource by calling
 * LocalModule.provideConversationTypingLocalDataSource on each get(). It takes no other
 * dependencies from the graph and keeps only the module reference, so nothing is cached here. The
 * recorded singleton scope must be applied by the holder of this factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideConversationTypingLocalDataSourceFactory implements Factory<ConversationTypingLocalDataSource> {
  private final LocalModule module;

  public LocalModule_ProvideConversationTypingLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public ConversationTypingLocalDataSource get() {
    return provideConversationTypingLocalDataSource(module);
  }

  public static LocalModule_ProvideConversationTypingLocalDataSourceFactory create(LocalModule module) {
    return new LocalModule_ProvideConversationTypingLocalDataSourceFactory(module);
  }

  public static ConversationTypingLocalDataSource provideConversationTypingLocalDataSource(LocalModule instance) {
    // checkNotNullFromProvides rejects a null module result with an exception, so a typing source
    // obtained here is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationTypingLocalDataSource());
  }
}
