/*
 * Dagger factory for UpdateExtractDataUseCase, which needs a ConversationRepository. get() reads
 * the stored provider and passes the repository to newInstance, which calls the constructor, so
 * each call yields a new use case. The page-data request is only sent later, from the use case's
 * execute.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdateExtractDataUseCase_Factory implements Factory<UpdateExtractDataUseCase> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  public UpdateExtractDataUseCase_Factory(Provider<ConversationRepository> conversationRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
  }

  @Override
  public UpdateExtractDataUseCase get() {
    return newInstance(conversationRepositoryProvider.get());
  }

  public static UpdateExtractDataUseCase_Factory create(Provider<ConversationRepository> conversationRepositoryProvider) {
    return new UpdateExtractDataUseCase_Factory(conversationRepositoryProvider);
  }

  // Use this path when the repository is already in hand and no provider is needed.
  public static UpdateExtractDataUseCase newInstance(ConversationRepository conversationRepository) {
    return new UpdateExtractDataUseCase(conversationRepository);
  }
}
