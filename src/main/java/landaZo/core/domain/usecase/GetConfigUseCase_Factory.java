/*
 * Builds GetConfigUseCase instances for Dagger's object graph. The factory holds one Provider per
 * constructor argument, and get() pulls a value from each and hands them to newInstance, which
 * calls the constructor in its parameter order. create wraps a set of providers. newInstance lets
 * a caller that already holds the five dependencies build the use case directly.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AbTestGroupRepository;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.ConfigRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetConfigUseCase_Factory implements Factory<GetConfigUseCase> {
  // Each provider is asked again on every get(), so whether two use cases share a repository
  // depends on how that provider is scoped, not on this factory.
  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<AbTestGroupRepository> abTestGroupRepositoryProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  public GetConfigUseCase_Factory(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider, Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetUserUseCase> getUserUseCaseProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
  }

  @Override
  public GetConfigUseCase get() {
    // All five providers are resolved in constructor order before the constructor runs, and a
    // provider that throws stops the construction.
    return newInstance(authorizationRepositoryProvider.get(), configRepositoryProvider.get(), adsRepositoryProvider.get(), abTestGroupRepositoryProvider.get(), getUserUseCaseProvider.get());
  }

  public static GetConfigUseCase_Factory create(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider, Provider<AbTestGroupRepository> abTestGroupRepositoryProvider, Provider<GetUserUseCase> getUserUseCaseProvider) {
    return new GetConfigUseCase_Factory(authorizationRepositoryProvider, configRepositoryProvider, adsRepositoryProvider, abTestGroupRepositoryProvider, getUserUseCaseProvider);
  }

  // Takes dependencies that are already resolved, so no Provider is consulted, and the argument
  // order must match GetConfigUseCase's constructor.
  public static GetConfigUseCase newInstance(AuthorizationRepository authorizationRepository, ConfigRepository configRepository, AdsRepository adsRepository, AbTestGroupRepository abTestGroupRepository, GetUserUseCase getUserUseCase) {
    return new GetConfigUseCase(authorizationRepository, configRepository, adsRepository, abTestGroupRepository, getUserUseCase);
  }
}
