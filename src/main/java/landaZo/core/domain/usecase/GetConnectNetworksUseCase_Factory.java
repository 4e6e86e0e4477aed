/*
 * Supplies GetConnectNetworksUseCase to Dagger and resolves its one ConfigRepository from the
 * stored provider each time get() runs. create works from a provider and newInstance from a
 * repository already in hand, and both give the same use case.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.ConfigRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetConnectNetworksUseCase_Factory implements Factory<GetConnectNetworksUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  public GetConnectNetworksUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public GetConnectNetworksUseCase get() {
    // A fresh use case is built on each call, and any sharing of the kept configuration comes
    // through the repository that the provider returns.
    return newInstance(configRepositoryProvider.get());
  }

  public static GetConnectNetworksUseCase_Factory create(Provider<ConfigRepository> configRepositoryProvider) {
    return new GetConnectNetworksUseCase_Factory(configRepositoryProvider);
  }

  public static GetConnectNetworksUseCase newInstance(ConfigRepository configRepository) {
    return new GetConnectNetworksUseCase(configRepository);
  }
}
