/*
 * Dagger factory that builds a SendEventUseCase from seven dependencies. The constructor, or the
 * static create, stores one Provider per constructor argument. Each get() then asks every provider
 * for a value, left to right in constructor order, and hands the values to the static newInstance,
 * which calls the SendEventUseCase constructor. The only state is the seven final provider
 * references, set once and never replaced, so one factory can serve many get() calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.android.ads.AdProvider;
import landaZo.core.domain.repository.AnalyticsRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.utils.ReadingEventHelper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendEventUseCase_Factory implements Factory<SendEventUseCase> {
  // There is one provider per SendEventUseCase constructor parameter, in the same order. Adding or
  // removing a parameter there means changing these fields and all three signatures below
  // together.
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ReadingEventHelper> readingEventHelperProvider;

  private final Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider;

  private final Provider<AdProvider> adProviderProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider;

  public SendEventUseCase_Factory(Provider<AnalyticsRepository> analyticsRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ReadingEventHelper> readingEventHelperProvider, Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider, Provider<AdProvider> adProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.getAbTestGroupUseCaseProvider = getAbTestGroupUseCaseProvider;
    this.adProviderProvider = adProviderProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.trackEventDelegateUseCaseProvider = trackEventDelegateUseCaseProvider;
  }

  @Override
  public SendEventUseCase get() {
    // Builds a new SendEventUseCase on every call. Whether the seven dependencies are shared
    // between calls depends only on what each provider returns.
    return newInstance(analyticsRepositoryProvider.get(), userRepositoryProvider.get(), readingEventHelperProvider.get(), getAbTestGroupUseCaseProvider.get(), adProviderProvider.get(), getConfigUseCaseProvider.get(), trackEventDelegateUseCaseProvider.get());
  }

  // Static form of the constructor, taking the same seven providers in the same order.
  public static SendEventUseCase_Factory create(Provider<AnalyticsRepository> analyticsRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ReadingEventHelper> readingEventHelperProvider, Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider, Provider<AdProvider> adProviderProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider) {
    return new SendEventUseCase_Factory(analyticsRepositoryProvider, userRepositoryProvider, readingEventHelperProvider, getAbTestGroupUseCaseProvider, adProviderProvider, getConfigUseCaseProvider, trackEventDelegateUseCaseProvider);
  }

  // Skips the providers entirely, so callers that already hold the seven dependencies can build
  // the use case directly.
  public static SendEventUseCase newInstance(AnalyticsRepository analyticsRepository, UserRepository userRepository, ReadingEventHelper readingEventHelper, GetAbTestGroupUseCase getAbTestGroupUseCase, AdProvider adProvider, GetConfigUseCase getConfigUseCase, TrackEventDelegateUseCase trackEventDelegateUseCase) {
    return new SendEventUseCase(analyticsRepository, userRepository, readingEventHelper, getAbTestGroupUseCase, adProvider, getConfigUseCase, trackEventDelegateUseCase);
  }
}
