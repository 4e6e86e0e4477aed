/*
 * Dagger factory for the ConversationTypingRepository binding. Unlike its sibling factories, it
 * receives a provider of the local typing data source, not of an implementation. Its ScopeMetadata
 * names no scope, matching the unscoped module method. get() fetches a data source and passes it
 * to provideConversationTypingRepository, where the module constructs a
 * ConversationTypingRepositoryImpl around it.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;
import landaZo.core.domain.repository.ConversationTypingRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideConversationTypingRepositoryFactory implements Factory<ConversationTypingRepository> {
  private final CoreRepositoryModule module;

  private final Provider<ConversationTypingLocalDataSource> localDataSourceProvider;

  public CoreRepositoryModule_ProvideConversationTypingRepositoryFactory(CoreRepositoryModule module, Provider<ConversationTypingLocalDataSource> localDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public ConversationTypingRepository get() {
    // Because neither this factory nor the binding caches anything, each call produces a new
    // repository around whatever data source localDataSourceProvider returns.
    return provideConversationTypingRepository(module, localDataSourceProvider.get());
  }

  public static CoreRepositoryModule_ProvideConversationTypingRepositoryFactory create(CoreRepositoryModule module, Provider<ConversationTypingLocalDataSource> localDataSourceProvider) {
    return new CoreRepositoryModule_ProvideConversationTypingRepositoryFactory(module, localDataSourceProvider);
  }

  public static ConversationTypingRepository provideConversationTypingRepository(CoreRepositoryModule instance, ConversationTypingLocalDataSource localDataSource) {
    // The module builds the implementation itself here. checkNotNullFromProvides throws a
    // NullPointerException if that method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationTypingRepository(localDataSource));
  }
}
