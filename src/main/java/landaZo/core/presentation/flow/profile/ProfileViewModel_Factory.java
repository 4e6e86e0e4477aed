/*
 * Builds ProfileViewModel instances for Dagger in two steps. First, get() takes a value from each
 * of the twelve constructor providers and passes them through newInstance to the constructor. It
 * then hands six more provider values to BaseViewModel_MembersInjector, which sets the base-class
 * logout, send-event, send-error-event, error-event-creator, get-user and enable-landscape
 * members. The factory only stores providers, so every get() call asks each provider again and
 * builds a new view model. create wraps eighteen providers in a new factory, while newInstance on
 * its own runs only the constructor and leaves the six base members unset.
 */
package landaZo.core.presentation.flow.profile;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.FollowUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetPostsUseCase;
import landaZo.core.domain.usecase.GetProfileUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.UnFollowUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.FormatHelper;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  // There is one provider per dependency: the first twelve feed the constructor in its parameter
  // order, and the last six are set on BaseViewModel afterwards.
  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<SendEventUseCase> eventUseCaseProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<GetProfileUseCase> getProfileUseCaseProvider;

  private final Provider<FormatHelper> formatHelperProvider;

  private final Provider<FollowUseCase> followUseCaseProvider;

  private final Provider<UnFollowUseCase> unFollowUseCaseProvider;

  private final Provider<GetPostsUseCase> getPostsUseCaseProvider;

  // Feeds the constructor's userUseCase argument; getUserUseCaseProvider below is a separate
  // provider for the base-class member.
  private final Provider<GetUserUseCase> userUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  // Separate from eventUseCaseProvider: this one feeds BaseViewModel's send-event member, while
  // the other feeds the constructor's eventUseCase argument. Each is read by its own get() call,
  // so whether both yield one object depends on the binding behind them.
  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the providers; nothing is resolved until get() is called.
  public ProfileViewModel_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<SendEventUseCase> eventUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetProfileUseCase> getProfileUseCaseProvider, Provider<FormatHelper> formatHelperProvider, Provider<FollowUseCase> followUseCaseProvider, Provider<UnFollowUseCase> unFollowUseCaseProvider, Provider<GetPostsUseCase> getPostsUseCaseProvider, Provider<GetUserUseCase> userUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.eventUseCaseProvider = eventUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.getProfileUseCaseProvider = getProfileUseCaseProvider;
    this.formatHelperProvider = formatHelperProvider;
    this.followUseCaseProvider = followUseCaseProvider;
    this.unFollowUseCaseProvider = unFollowUseCaseProvider;
    this.getPostsUseCaseProvider = getPostsUseCaseProvider;
    this.userUseCaseProvider = userUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The arguments must follow the constructor's parameter order. eventUseCaseProvider and
    // userUseCaseProvider share their types with later providers, so swapping them with those
    // would still compile.
    ProfileViewModel instance = newInstance(sharedPreferencesProviderProvider.get(), authorizationRepositoryProvider.get(), dispatchersProvider.get(), getConfigUseCaseProvider.get(), eventUseCaseProvider.get(), resourceProviderProvider.get(), getProfileUseCaseProvider.get(), formatHelperProvider.get(), followUseCaseProvider.get(), unFollowUseCaseProvider.get(), getPostsUseCaseProvider.get(), userUseCaseProvider.get());
    // Member injection runs after construction, so these base-class members are still unset while
    // the constructors and init blocks of ProfileViewModel and BaseViewModel run.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance is returned only once all six base members are set.
    return instance;
  }

  // Static entry that wraps the eighteen providers into a new factory, constructor providers first
  // and member providers after them.
  public static ProfileViewModel_Factory create(Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<SendEventUseCase> eventUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<GetProfileUseCase> getProfileUseCaseProvider, Provider<FormatHelper> formatHelperProvider, Provider<FollowUseCase> followUseCaseProvider, Provider<UnFollowUseCase> unFollowUseCaseProvider, Provider<GetPostsUseCase> getPostsUseCaseProvider, Provider<GetUserUseCase> userUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new ProfileViewModel_Factory(sharedPreferencesProviderProvider, authorizationRepositoryProvider, dispatchersProvider, getConfigUseCaseProvider, eventUseCaseProvider, resourceProviderProvider, getProfileUseCaseProvider, formatHelperProvider, followUseCaseProvider, unFollowUseCaseProvider, getPostsUseCaseProvider, userUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Calls the constructor directly; unlike get(), it sets none of the six BaseViewModel members.
  public static ProfileViewModel newInstance(SharedPreferencesProvider sharedPreferencesProvider, AuthorizationRepository authorizationRepository, DispatchersProvider dispatchers, GetConfigUseCase getConfigUseCase, SendEventUseCase eventUseCase, ResourceProvider resourceProvider, GetProfileUseCase getProfileUseCase, FormatHelper formatHelper, FollowUseCase followUseCase, UnFollowUseCase unFollowUseCase, GetPostsUseCase getPostsUseCase, GetUserUseCase userUseCase) {
    return new ProfileViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, eventUseCase, resourceProvider, getProfileUseCase, formatHelper, followUseCase, unFollowUseCase, getPostsUseCase, userUseCase);
  }
}
