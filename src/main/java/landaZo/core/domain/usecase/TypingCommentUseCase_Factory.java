/*
 * Dagger factory for TypingCommentUseCase, built from a CommentRepository and a
 * SharedPreferencesProvider. get() reads both providers, repository first, and passes them to
 * newInstance. newInstance calls the constructor, so each call gives a new use case.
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
public final class TypingCommentUseCase_Factory implements Factory<TypingCommentUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  // Provider of the preferences store that the use case reads conversation ids from. The doubled
  // name comes from the field being a provider of a type already called a provider.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public TypingCommentUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public TypingCommentUseCase get() {
    return newInstance(commentRepositoryProvider.get(), sharedPreferencesProviderProvider.get());
  }

  public static TypingCommentUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new TypingCommentUseCase_Factory(commentRepositoryProvider, sharedPreferencesProviderProvider);
  }

  // Parameter order must follow the TypingCommentUseCase constructor.
  public static TypingCommentUseCase newInstance(CommentRepository commentRepository, SharedPreferencesProvider sharedPreferencesProvider) {
    return new TypingCommentUseCase(commentRepository, sharedPreferencesProvider);
  }
}
