/*
 * Supplies GetTypingAvailabilityUseCase to Dagger from a typing repository provider and a
 * GetConfigUseCase provider. get() resolves both and hands them to newInstance in constructor
 * order, and create stores the providers.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConversationTypingRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetTypingAvailabilityUseCase_Factory implements Factory<GetTypingAvailabilityUseCase> {
  private final Provider<ConversationTypingRepository> conversationTypingRepositoryProvider;

  // This provider is resolved on every get() along with the typing repository, so building this
  // use case also builds or fetches a GetConfigUseCase and that use case's own dependencies.
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetTypingAvailabilityUseCase_Factory(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.conversationTypingRepositoryProvider = conversationTypingRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetTypingAvailabilityUseCase get() {
    // A new use case is built on each call, and availability is asked on each execute, so nothing
    // here depends on a conversation id.
    return newInstance(conversationTypingRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetTypingAvailabilityUseCase_Factory create(Provider<ConversationTypingRepository> conversationTypingRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetTypingAvailabilityUseCase_Factory(conversationTypingRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetTypingAvailabilityUseCase newInstance(ConversationTypingRepository conversationTypingRepository, GetConfigUseCase getConfigUseCase) {
    return new GetTypingAvailabilityUseCase(conversationTypingRepository, getConfigUseCase);
  }
}
