/*
 * Dagger factory for ConversationObserverWasRemovedUseCase, which needs two dependencies: a
 * CommentRepository and a SharedPreferencesProvider. Each is held as its own Provider, both are
 * resolved on every get(), and newInstance passes them to the constructor in that order; the
 * factory keeps no use case between calls.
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
public final class ConversationObserverWasRemovedUseCase_Factory implements Factory<ConversationObserverWasRemovedUseCase> {
  private final Provider<CommentRepository> commentRepositoryProvider;

  // The doubled name is the parameter name sharedPreferencesProvider with Provider appended, not a
  // provider of providers; it yields SharedPreferencesProvider instances.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public ConversationObserverWasRemovedUseCase_Factory(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public ConversationObserverWasRemovedUseCase get() {
    return newInstance(commentRepositoryProvider.get(), sharedPreferencesProviderProvider.get());
  }

  public static ConversationObserverWasRemovedUseCase_Factory create(Provider<CommentRepository> commentRepositoryProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new ConversationObserverWasRemovedUseCase_Factory(commentRepositoryProvider, sharedPreferencesProviderProvider);
  }

  // Arguments follow the constructor's order; the two types differ, so swapping them would not
  // compile.
  public static ConversationObserverWasRemovedUseCase newInstance(CommentRepository commentRepository, SharedPreferencesProvider sharedPreferencesProvider) {
    return new ConversationObserverWasRemovedUseCase(commentRepository, sharedPreferencesProvider);
  }
}
