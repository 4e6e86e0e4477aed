/*
 * Supplies RemoveTypingUseCase instances from a provider of ConversationTypingRepository. create
 * stores the provider, get resolves the repository on demand and hands it to newInstance, and
 * newInstance calls the constructor with it.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

/**
 * No scope or qualifier is declared, so the binding is unscoped and found by type.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoveTypingUseCase_Factory implements Factory<RemoveTypingUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;

  public RemoveTypingUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
  }

  @Override
  public RemoveTypingUseCase get() {
    // Each call yields a distinct use case around whatever repository the provider returns at that
    // moment.
    return newInstance(conversationTypingRepositoryProvider.get());
  }

  public static RemoveTypingUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    return new RemoveTypingUseCase_Factory(conversationTypingRepositoryProvider);
  }

  public static RemoveTypingUseCase newInstance(ConversationTypingRepository conversationTypingRepository) {
    return new RemoveTypingUseCase(conversationTypingRepository);
  }
}
