/*
 * Supplies RankCommentUseCase instances from a provider of CommentRepository. create stores the
 * provider, get resolves the repository and passes it to newInstance, and newInstance calls the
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
public final class RankCommentUseCase_Factory implements Factory<RankCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public RankCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public RankCommentUseCase get() {
    // Each call builds a new use case, so instances share a repository only if the provider
    // returns the same one.
    return newInstance(commentRepositoryProvider.get());
  }

  public static RankCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new RankCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static RankCommentUseCase newInstance(CommentRepository commentRepository) {
    return new RankCommentUseCase(commentRepository);
  }
}
