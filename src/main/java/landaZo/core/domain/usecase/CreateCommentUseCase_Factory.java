/*
 * Dagger factory for CreateCommentUseCase, built from three providers: CommentRepository,
 * SharedPreferencesProvider and SendEventUseCase. get() resolves all three and hands them to
 * newInstance in constructor order, producing a new use case per call; create() and newInstance
 * are the static entry points a component calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.CommentRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateCommentUseCase_Factory implements Factory<CreateCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  // SendEventUseCase comes from its own provider, so building this use case also builds or fetches
  // a SendEventUseCase, depending on how that provider is bound.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  public CreateCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<SendEventUseCase> sendEventUseCaseProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
  }

  @Override
  public CreateCommentUseCase get() {
    // Java evaluates these arguments left to right, so a failure in the repository provider stops
    // the other two from being asked.
    return newInstance(commentRepositoryProvider.get(), sharedPreferencesProviderProvider.get(), sendEventUseCaseProvider.get());
  }

  public static CreateCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<SendEventUseCase> sendEventUseCaseProvider) {
    return new CreateCommentUseCase_Factory(commentRepositoryProvider, sharedPreferencesProviderProvider, sendEventUseCaseProvider);
  }

  public static CreateCommentUseCase newInstance(CommentRepository commentRepository, SharedPreferencesProvider sharedPreferencesProvider, SendEventUseCase sendEventUseCase) {
    return new CreateCommentUseCase(commentRepository, sharedPreferencesProvider, sendEventUseCase);
  }
}
