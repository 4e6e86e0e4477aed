/*
 * Supplies ReportCommentUseCase instances from a provider of CommentRepository. create wraps the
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
public final class ReportCommentUseCase_Factory implements Factory<ReportCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  public ReportCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
  }

  @Override
  public ReportCommentUseCase get() {
    // The provider is consulted on every call, and a new use case is returned each time.
    return newInstance(commentRepositoryProvider.get());
  }

  public static ReportCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider) {
    return new ReportCommentUseCase_Factory(commentRepositoryProvider);
  }

  public static ReportCommentUseCase newInstance(CommentRepository commentRepository) {
    return new ReportCommentUseCase(commentRepository);
  }
}
