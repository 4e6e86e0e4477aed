/*
 * Supplies SdkAvailabilityUseCase instances from a provider of ConfigRepository. create stores the
 * provider, get resolves the repository and hands it to newInstance, and newInstance calls the
 * constructor directly.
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
public final class SdkAvailabilityUseCase_Factory implements Factory<SdkAvailabilityUseCase> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  public SdkAvailabilityUseCase_Factory(Provider<ConfigRepository> configRepositoryProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SdkAvailabilityUseCase get() {
    // A new use case is returned on every call, built around what the provider gives at that time.
    return newInstance(configRepositoryProvider.get());
  }

  public static SdkAvailabilityUseCase_Factory create(Provider<ConfigRepository> configRepositoryProvider) {
    return new SdkAvailabilityUseCase_Factory(configRepositoryProvider);
  }

  public static SdkAvailabilityUseCase newInstance(ConfigRepository configRepository) {
    return new SdkAvailabilityUseCase(configRepository);
  }
}
