/*
 * Supplies MarkedViewedCommentUseCase instances from a provider of CommentRepository. create wraps
 * the provider, get resolves the repository and passes it on, and newInstance calls the
 * constructor with a repository the caller already holds.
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
public final class MarkedViewedCommentUseCase_Factory implements Factory<MarkedViewedCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public MarkedViewedCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public MarkedViewedCommentUseCase get() {
    // The provider is resolved on every call and a new use case is returned each time.
    return newInstance(commentRepositoryProvider.get());
  }

  public static MarkedViewedCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new MarkedViewedCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static MarkedViewedCommentUseCase newInstance(CommentRepository commentRepository) {
    return new MarkedViewedCommentUseCase(commentRepository);
  }
}
