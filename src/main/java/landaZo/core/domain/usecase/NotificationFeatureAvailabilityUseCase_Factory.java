/*
 * Supplies NotificationFeatureAvailabilityUseCase instances from a provider of GetConfigUseCase.
 * create wraps the provider, get resolves the config use case and passes it to newInstance, and
 * newInstance calls the constructor directly.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty scope and qualifier metadata: the binding is unscoped and found by type only.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationFeatureAvailabilityUseCase_Factory implements Factory<NotificationFeatureAvailabilityUseCase> {
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public NotificationFeatureAvailabilityUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public NotificationFeatureAvailabilityUseCase get() {
    // Every call resolves the provider again and returns a new use case.
    return newInstance(getConfigUseCaseProvider.get());
  }

  public static NotificationFeatureAvailabilityUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new NotificationFeatureAvailabilityUseCase_Factory(getConfigUseCaseProvider);
  }

  public static NotificationFeatureAvailabilityUseCase newInstance(GetConfigUseCase getConfigUseCase) {
    return new NotificationFeatureAvailabilityUseCase(getConfigUseCase);
  }
}
