/*
 * Supplies SendErrorEventUseCase instances from a provider of AnalyticsRepository. create wraps
 * the provider in a factory, get resolves the repository and passes it to newInstance, and
 * newInstance calls the constructor directly.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AnalyticsRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendErrorEventUseCase_Factory implements Factory<SendErrorEventUseCase> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public SendErrorEventUseCase_Factory(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  @Override
  public SendErrorEventUseCase get() {
    // The provider is resolved on every call, and each call returns a distinct use case.
    return newInstance(analyticsRepositoryProvider.get());
  }

  public static SendErrorEventUseCase_Factory create(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new SendErrorEventUseCase_Factory(analyticsRepositoryProvider);
  }

  public static SendErrorEventUseCase newInstance(AnalyticsRepository analyticsRepository) {
    return new SendErrorEventUseCase(analyticsRepository);
  }
}
