/*
 * Lets Dagger create GetConversationUseCase from four providers: the conversation, comment, config
 * and user repositories. get() resolves each provider and passes the values to newInstance in
 * constructor order. create builds the factory from the providers, and newInstance builds the use
 * case from resolved values without touching any provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.UserRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetConversationUseCase_Factory implements Factory<GetConversationUseCase> {
  // The conversation and comment repositories are the two the use case keeps, using them to fetch
  // a page and then write it into the local conversation.
  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public GetConversationUseCase_Factory(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetConversationUseCase get() {
    // Providers are asked on each get(), so two use cases share a CommentRepository, and with it
    // the same locally kept conversation, only when that provider returns one instance.
    return newInstance(conversationRepositoryProvider.get(), commentRepositoryProvider.get(), configRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static GetConversationUseCase_Factory create(Provider<ConversationRepository> conversationRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<UserRepository> userRepositoryProvider) {
    return new GetConversationUseCase_Factory(conversationRepositoryProvider, commentRepositoryProvider, configRepositoryProvider, userRepositoryProvider);
  }

  // The argument order must follow the constructor, which takes the conversation repository first
  // and the user repository last.
  public static GetConversationUseCase newInstance(ConversationRepository conversationRepository, CommentRepository commentRepository, ConfigRepository configRepository, UserRepository userRepository) {
    return new GetConversationUseCase(conversationRepository, commentRepository, configRepository, userRepository);
  }
}
