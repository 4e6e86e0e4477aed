/*
 * Supplies LogoutUseCase instances from two providers, one for the authorization repository and
 * one for the session-reset use case. create stores both providers, get resolves each and hands
 * the pair to newInstance, and newInstance calls the constructor with the arguments in the same
 * order.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AuthorizationRepository;

/**
 * Empty scope metadata marks the binding as unscoped, so no instance is kept between get calls.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LogoutUseCase_Factory implements Factory<LogoutUseCase> {
  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  public LogoutUseCase_Factory(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.resetLocalSessionDataUseCaseProvider = resetLocalSessionDataUseCaseProvider;
  }

  @Override
  public LogoutUseCase get() {
    // Both providers are asked again on every call, so each LogoutUseCase gets whatever they
    // return at that time.
    return newInstance(authorizationRepositoryProvider.get(), resetLocalSessionDataUseCaseProvider.get());
  }

  public static LogoutUseCase_Factory create(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider) {
    return new LogoutUseCase_Factory(authorizationRepositoryProvider, resetLocalSessionDataUseCaseProvider);
  }

  public static LogoutUseCase newInstance(AuthorizationRepository authorizationRepository, ResetLocalSessionDataUseCase resetLocalSessionDataUseCase) {
    return new LogoutUseCase(authorizationRepository, resetLocalSessionDataUseCase);
  }
}
