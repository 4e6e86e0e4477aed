/*
 * Builds a CommentCreationViewModel in two steps. First it calls the sixteen-argument constructor
 * with values from sixteen Providers. Then it fills the six BaseViewModel fields through the
 * static methods of BaseViewModel_MembersInjector, using six more Providers. Every get() call asks
 * all twenty-two Providers again and returns a new view model, so any reuse of view models is up
 * to the caller. The base fields are written only after the constructor returns, so property
 * initializers and init blocks of the view model and its base run before this factory sets those
 * six fields.
 */
package landaZo.core.presentation.flow.comment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.OWPermissionsProvider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.usecase.CloudinarySignUseCase;
import landaZo.core.domain.usecase.CreateCommentUseCase;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase;
import landaZo.core.domain.usecase.TypingCommentUseCase;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase;
import landaZo.core.presentation.base.BaseViewModel_MembersInjector;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.coroutine.DispatchersProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommentCreationViewModel_Factory implements Factory<CommentCreationViewModel> {
  // The constructor's dependencies come first, in the view model's constructor order, and the last
  // six Providers serve member injection only.
  private final Provider<CreateCommentUseCase> createCommentUseCaseProvider;

  private final Provider<ResourceProvider> resourceProviderProvider;

  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  private final Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;

  private final Provider<TypingCommentUseCase> typingCommentUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private final Provider<CloudinarySignUseCase> cloudinarySignUseCaseProvider;

  private final Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider;

  private final Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;

  private final Provider<OWPermissionsProvider> permissionsProviderProvider;

  private final Provider<EnableCreateCommentNewDesignUseCase> enableCreateCommentNewDesignUseCaseProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  private final Provider<DispatchersProvider> dispatchersProvider;

  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private final Provider<GetGiphyProviderUseCase> getGiphyProviderUseCaseProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  // A second Provider of SendErrorEventUseCase. sendErrorEventUseCaseProvider feeds the
  // constructor argument, while this one feeds the injected base field, so the two values come
  // from separate get() calls.
  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider2;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Stores all twenty-two Providers without calling any of them. The order is sixteen constructor
  // dependencies, then six injected ones. Swapping two Providers of the same type, such as the two
  // SendErrorEventUseCase ones, would still compile, so the order must be kept by hand.
  public CommentCreationViewModel_Factory(Provider<CreateCommentUseCase> createCommentUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<TypingCommentUseCase> typingCommentUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<CloudinarySignUseCase> cloudinarySignUseCaseProvider, Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<OWPermissionsProvider> permissionsProviderProvider, Provider<EnableCreateCommentNewDesignUseCase> enableCreateCommentNewDesignUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<GetGiphyProviderUseCase> getGiphyProviderUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider2, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.createCommentUseCaseProvider = createCommentUseCaseProvider;
    this.resourceProviderProvider = resourceProviderProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.startLoginUIFlowUseCaseProvider = startLoginUIFlowUseCaseProvider;
    this.typingCommentUseCaseProvider = typingCommentUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.customizeViewUseCaseProvider = customizeViewUseCaseProvider;
    this.cloudinarySignUseCaseProvider = cloudinarySignUseCaseProvider;
    this.getConnectNetworksUseCaseProvider = getConnectNetworksUseCaseProvider;
    this.viewActionCallbackUseCaseProvider = viewActionCallbackUseCaseProvider;
    this.permissionsProviderProvider = permissionsProviderProvider;
    this.enableCreateCommentNewDesignUseCaseProvider = enableCreateCommentNewDesignUseCaseProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.getGiphyProviderUseCaseProvider = getGiphyProviderUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider2 = sendErrorEventUseCaseProvider2;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  @Override
  public CommentCreationViewModel get() {
    // The arguments follow the constructor's parameter order exactly, with
    // sendErrorEventUseCaseProvider in sixth place. Each Provider may hand back a new or a shared
    // object, depending on how its binding is scoped.
    CommentCreationViewModel instance = newInstance(createCommentUseCaseProvider.get(), resourceProviderProvider.get(), authorizationRepositoryProvider.get(), startLoginUIFlowUseCaseProvider.get(), typingCommentUseCaseProvider.get(), sendErrorEventUseCaseProvider.get(), customizeViewUseCaseProvider.get(), cloudinarySignUseCaseProvider.get(), getConnectNetworksUseCaseProvider.get(), viewActionCallbackUseCaseProvider.get(), permissionsProviderProvider.get(), enableCreateCommentNewDesignUseCaseProvider.get(), sharedPreferencesProviderProvider.get(), dispatchersProvider.get(), getConfigUseCaseProvider.get(), getGiphyProviderUseCaseProvider.get());
    // Member injection runs after construction and in the same order as
    // BaseViewModel_MembersInjector.injectMembers. It goes through that class's static methods, so
    // no injector object is created.
    BaseViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    // This field takes its value from the second Provider, not from the one already used for the
    // constructor argument.
    BaseViewModel_MembersInjector.injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider2.get());
    BaseViewModel_MembersInjector.injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    BaseViewModel_MembersInjector.injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    BaseViewModel_MembersInjector.injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
    // The instance comes back with all six base fields set. If any get() above throws, the
    // exception leaves this method and no view model is returned.
    return instance;
  }

  // Returns a new factory over the given Providers on each call, taking them in the same order as
  // the constructor.
  public static CommentCreationViewModel_Factory create(Provider<CreateCommentUseCase> createCommentUseCaseProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider, Provider<TypingCommentUseCase> typingCommentUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<CustomizeViewUseCase> customizeViewUseCaseProvider, Provider<CloudinarySignUseCase> cloudinarySignUseCaseProvider, Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider, Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider, Provider<OWPermissionsProvider> permissionsProviderProvider, Provider<EnableCreateCommentNewDesignUseCase> enableCreateCommentNewDesignUseCaseProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider, Provider<DispatchersProvider> dispatchersProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider, Provider<GetGiphyProviderUseCase> getGiphyProviderUseCaseProvider, Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider2, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new CommentCreationViewModel_Factory(createCommentUseCaseProvider, resourceProviderProvider, authorizationRepositoryProvider, startLoginUIFlowUseCaseProvider, typingCommentUseCaseProvider, sendErrorEventUseCaseProvider, customizeViewUseCaseProvider, cloudinarySignUseCaseProvider, getConnectNetworksUseCaseProvider, viewActionCallbackUseCaseProvider, permissionsProviderProvider, enableCreateCommentNewDesignUseCaseProvider, sharedPreferencesProviderProvider, dispatchersProvider, getConfigUseCaseProvider, getGiphyProviderUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider2, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  // Builds the view model from ready values and does no member injection. This method alone leaves
  // the six BaseViewModel fields for get() or another caller to set afterwards.
  public static CommentCreationViewModel newInstance(CreateCommentUseCase createCommentUseCase, ResourceProvider resourceProvider, AuthorizationRepository authorizationRepository, StartLoginUIFlowUseCase startLoginUIFlowUseCase, TypingCommentUseCase typingCommentUseCase, SendErrorEventUseCase sendErrorEventUseCase, CustomizeViewUseCase customizeViewUseCase, CloudinarySignUseCase cloudinarySignUseCase, GetConnectNetworksUseCase getConnectNetworksUseCase, ViewActionCallbackUseCase viewActionCallbackUseCase, OWPermissionsProvider permissionsProvider, EnableCreateCommentNewDesignUseCase enableCreateCommentNewDesignUseCase, SharedPreferencesProvider sharedPreferencesProvider, DispatchersProvider dispatchers, GetConfigUseCase getConfigUseCase, GetGiphyProviderUseCase getGiphyProviderUseCase) {
    return new CommentCreationViewModel(createCommentUseCase, resourceProvider, authorizationRepository, startLoginUIFlowUseCase, typingCommentUseCase, sendErrorEventUseCase, customizeViewUseCase, cloudinarySignUseCase, getConnectNetworksUseCase, viewActionCallbackUseCase, permissionsProvider, enableCreateCommentNewDesignUseCase, sharedPreferencesProvider, dispatchers, getConfigUseCase, getGiphyProviderUseCase);
  }
}
