/*
 * Dagger factory for ShouldShowInterstitialUseCase, built from a GetConfigUseCase, a
 * UserRepository and an AdsRepository. The constructor and create store one provider per
 * dependency. get() reads all three, in that order, and passes them to newInstance, which calls
 * the constructor, so every get() returns a new instance.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.UserRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ShouldShowInterstitialUseCase_Factory implements Factory<ShouldShowInterstitialUseCase> {
  // Field order mirrors the constructor parameters of ShouldShowInterstitialUseCase, and the three
  // signatures below must change with it.
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdsRepository> adsRepositoryProvider;

  public ShouldShowInterstitialUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<UserRepository> userRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public ShouldShowInterstitialUseCase get() {
    // Provider values are fetched at each call, so the repositories passed in are whatever the
    // providers hand out at that moment.
    return newInstance(getConfigUseCaseProvider.get(), userRepositoryProvider.get(), adsRepositoryProvider.get());
  }

  public static ShouldShowInterstitialUseCase_Factory create(Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<UserRepository> userRepositoryProvider, Provider<AdsRepository> adsRepositoryProvider) {
    return new ShouldShowInterstitialUseCase_Factory(getConfigUseCaseProvider, userRepositoryProvider, adsRepositoryProvider);
  }

  public static ShouldShowInterstitialUseCase newInstance(GetConfigUseCase getConfigUseCase, UserRepository userRepository, AdsRepository adsRepository) {
    return new ShouldShowInterstitialUseCase(getConfigUseCase, userRepository, adsRepository);
  }
}
