/*
 * Supplies RealtimeUseCase instances from three providers: the conversation repository, the
 * comment repository and the user-id use case. create keeps all three, get resolves them and
 * passes them to newInstance, and newInstance calls the constructor with them in that fixed order,
 * which matches its parameter list.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConversationRepository;

/**
 * Empty scope and qualifier metadata: the binding is unscoped and each dependency is looked up by
 * type alone.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RealtimeUseCase_Factory implements Factory<RealtimeUseCase> {
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  public RealtimeUseCase_Factory(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
  }

  @Override
  public RealtimeUseCase get() {
    // Each call resolves all three providers again and builds a new use case, so nothing is shared
    // unless the providers share it.
    return newInstance(conversationRepositoryProvider.get(), commentRepositoryProvider.get(), getUserIdUseCaseProvider.get());
  }

  public static RealtimeUseCase_Factory create(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    return new RealtimeUseCase_Factory(conversationRepositoryProvider, commentRepositoryProvider, getUserIdUseCaseProvider);
  }

  public static RealtimeUseCase newInstance(ConversationRepository conversationRepository, CommentRepository commentRepository, GetUserIdUseCase getUserIdUseCase) {
    return new RealtimeUseCase(conversationRepository, commentRepository, getUserIdUseCase);
  }
}
