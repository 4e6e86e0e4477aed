/*
 * Supplies RemoveBlitzUseCase instances from a provider of ConversationTypingRepository. create
 * wraps the provider in a factory, get resolves the repository and passes it to newInstance, and
 * newInstance calls the constructor directly.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

/**
 * Empty scope metadata means the binding is unscoped, so get keeps no earlier result.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoveBlitzUseCase_Factory implements Factory<RemoveBlitzUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;

  public RemoveBlitzUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
  }

  @Override
  public RemoveBlitzUseCase get() {
    // Every call resolves the provider again and returns a new use case.
    return newInstance(conversationTypingRepositoryProvider.get());
  }

  public static RemoveBlitzUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider) {
    return new RemoveBlitzUseCase_Factory(conversationTypingRepositoryProvider);
  }

  public static RemoveBlitzUseCase newInstance(ConversationTypingRepository conversationTypingRepository) {
    return new RemoveBlitzUseCase(conversationTypingRepository);
  }
}
