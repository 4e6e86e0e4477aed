/*
 * Dagger factory that builds an ErrorEventCreator from three providers, one per constructor
 * argument. The constructor only stores the providers. Each get call asks every provider for a
 * value and passes the values to newInstance, so each call yields a new creator. The static create
 * and newInstance methods let component code build the factory or the object directly.
 */
package landaZo.core.data.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.GetUserIdUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ErrorEventCreator_Factory implements Factory<ErrorEventCreator> {
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  public ErrorEventCreator_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<UserRepository> userRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
  }

  @Override
  public ErrorEventCreator get() {
    return newInstance(sharedPreferencesProviderProvider.get(), userRepositoryProvider.get(), getUserIdUseCaseProvider.get());
  }

  public static ErrorEventCreator_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<UserRepository> userRepositoryProvider, Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    return new ErrorEventCreator_Factory(sharedPreferencesProviderProvider, userRepositoryProvider, getUserIdUseCaseProvider);
  }

  // Arguments are passed by position, so their order must match ErrorEventCreator's constructor.
  public static ErrorEventCreator newInstance(SharedPreferencesProvider sharedPreferencesProvider, UserRepository userRepository, GetUserIdUseCase getUserIdUseCase) {
    return new ErrorEventCreator(sharedPreferencesProvider, userRepository, getUserIdUseCase);
  }
}
