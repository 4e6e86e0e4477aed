/*
 * Supplies MuteCommentUseCase instances from a provider of CommentRepository. create stores the
 * provider, get resolves it and forwards the repository to newInstance, and newInstance runs the
 * constructor directly.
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
public final class MuteCommentUseCase_Factory implements Factory<MuteCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public MuteCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public MuteCommentUseCase get() {
    // No instance is remembered, so repeated calls yield distinct use cases around whatever
    // repository the provider gives.
    return newInstance(commentRepositoryProvider.get());
  }

  public static MuteCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new MuteCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static MuteCommentUseCase newInstance(CommentRepository commentRepository) {
    return new MuteCommentUseCase(commentRepository);
  }
}
