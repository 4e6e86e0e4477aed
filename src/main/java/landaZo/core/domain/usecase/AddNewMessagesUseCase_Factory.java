/*
 * Dagger factory for AddNewMessagesUseCase. It keeps a Provider of CommentRepository, and each
 * get() asks that provider for a repository and builds a fresh use case through newInstance;
 * create() is the static way to obtain the factory.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.CommentRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddNewMessagesUseCase_Factory implements Factory<AddNewMessagesUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public AddNewMessagesUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public AddNewMessagesUseCase get() {
    // The repository is requested only now, at build time, so constructing the factory never
    // touches CommentRepository.
    return newInstance(commentRepositoryProvider.get());
  }

  public static AddNewMessagesUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new AddNewMessagesUseCase_Factory(commentRepositoryProvider);
  }

  public static AddNewMessagesUseCase newInstance(CommentRepository commentRepository) {
    return new AddNewMessagesUseCase(commentRepository);
  }
}
