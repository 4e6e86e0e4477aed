/*
 * Dagger factory for ShouldShowBannersUseCase, whose one dependency is GetConfigUseCase. get()
 * takes a GetConfigUseCase from the stored provider and passes it to newInstance, so each call
 * yields a new use case instance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ShouldShowBannersUseCase_Factory implements Factory<ShouldShowBannersUseCase> {
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public ShouldShowBannersUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public ShouldShowBannersUseCase get() {
    // The provider is queried once per get(); the use case reads the configuration only later, in
    // its own execute.
    return newInstance(getConfigUseCaseProvider.get());
  }

  public static ShouldShowBannersUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new ShouldShowBannersUseCase_Factory(getConfigUseCaseProvider);
  }

  public static ShouldShowBannersUseCase newInstance(GetConfigUseCase getConfigUseCase) {
    return new ShouldShowBannersUseCase(getConfigUseCase);
  }
}
