/*
 * Builds a LandaZoAdsScope from nine dependency providers. The constructor and create only store
 * one provider per dependency; get asks each provider for a value and passes them to newInstance,
 * which calls the LandaZoAdsScope constructor directly. Nothing is cached here, and the empty
 * ScopeMetadata marks the binding as unscoped, so each get builds a new scope object. The argument
 * order is the same in the constructor, create, get and newInstance, and it must match the
 * LandaZoAdsScope constructor. Every parameter has a distinct type, so a mismatch fails to compile
 * instead of passing the wrong object.
 */
package landaZo.core;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.android.ads.AdProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.utils.ResourceProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandaZoAdsScope_Factory implements Factory<LandaZoAdsScope> {
  // Providers are held instead of values, so no dependency is resolved until get runs, and
  // building the factory does nothing beyond these assignments.
  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversationProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<AdProvider> adProviderProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  // Field name and type differ here: userUseCaseProvider yields a GetUserUseCase, the last
  // constructor argument of LandaZoAdsScope.
  private final Provider<GetUserUseCase> userUseCaseProvider;

  public LandaZoAdsScope_Factory(Provider<AdsRepository> adsRepositoryProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversationProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<AdProvider> adProviderProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetUserUseCase> userUseCaseProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.markAsShownInterstitialForConversationProvider = markAsShownInterstitialForConversationProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.adProviderProvider = adProviderProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.userUseCaseProvider = userUseCaseProvider;
  }

  // Java evaluates the provider calls left to right, in constructor order, before newInstance
  // runs. If any provider throws, no scope is built, the exception reaches the caller, and values
  // already taken from earlier providers are dropped.
  @Override
  public LandaZoAdsScope get() {
    return newInstance(adsRepositoryProvider.get(), sendEventUseCaseProvider.get(), getConfigUseCaseProvider.get(), sendErrorEventUseCaseProvider.get(), markAsShownInterstitialForConversationProvider.get(), errorEventCreatorProvider.get(), adProviderProvider.get(), resourceProviderProvider.get(), userUseCaseProvider.get());
  }

  // Static counterpart of the constructor; like it, it only wraps the providers and resolves
  // nothing.
  public static LandaZoAdsScope_Factory create(Provider<AdsRepository> adsRepositoryProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversationProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<AdProvider> adProviderProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetUserUseCase> userUseCaseProvider) {
    return new LandaZoAdsScope_Factory(adsRepositoryProvider, sendEventUseCaseProvider, getConfigUseCaseProvider, sendErrorEventUseCaseProvider, markAsShownInterstitialForConversationProvider, errorEventCreatorProvider, adProviderProvider, resourceProviderProvider, userUseCaseProvider);
  }

  // Builds the scope from ready values with no provider involved, so code that already holds all
  // nine dependencies can create a LandaZoAdsScope without this factory.
  public static LandaZoAdsScope newInstance(AdsRepository adsRepository, SendEventUseCase sendEventUseCase, GetConfigUseCase getConfigUseCase, SendErrorEventUseCase sendErrorEventUseCase, MarkAsShownInterstitialForConversation markAsShownInterstitialForConversation, ErrorEventCreator errorEventCreator, AdProvider adProvider, ResourceProvider resourceProvider, GetUserUseCase userUseCase) {
    return new LandaZoAdsScope(adsRepository, sendEventUseCase, getConfigUseCase, sendErrorEventUseCase, markAsShownInterstitialForConversation, errorEventCreator, adProvider, resourceProvider, userUseCase);
  }
}
