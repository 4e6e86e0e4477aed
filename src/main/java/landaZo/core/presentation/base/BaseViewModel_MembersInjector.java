/*
 * Sets the six BaseViewModel fields that are filled by field injection rather than through the
 * constructor. The injector is built from six Providers. injectMembers takes one value from each
 * Provider and hands it to the matching static inject method, which writes the field directly. The
 * static methods also work on their own, without an injector object, and
 * CommentCreationViewModel_Factory calls them right after it builds its view model. Injection
 * happens after the object exists, so constructor and initializer code runs before these fields
 * are set here.
 */
package landaZo.core.presentation.base;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  // There is one Provider per injected field, and the same order is kept in the constructor, in
  // create and in injectMembers.
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  private final Provider<SendEventUseCase> sendEventUseCaseProvider;

  private final Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private final Provider<ErrorEventCreator> errorEventCreatorProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  // Only stores the Providers and asks none of them for a value, so no dependency is created until
  // injectMembers runs.
  public BaseViewModel_MembersInjector(Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    this.logoutUseCaseProvider = logoutUseCaseProvider;
    this.sendEventUseCaseProvider = sendEventUseCaseProvider;
    this.sendErrorEventUseCaseProvider = sendErrorEventUseCaseProvider;
    this.errorEventCreatorProvider = errorEventCreatorProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.enableLandscapeUseCaseProvider = enableLandscapeUseCaseProvider;
  }

  // Returns a new injector over the given Providers on every call, taking them in the
  // constructor's order.
  public static MembersInjector<BaseViewModel> create(Provider<LogoutUseCase> logoutUseCaseProvider, Provider<SendEventUseCase> sendEventUseCaseProvider, Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider, Provider<ErrorEventCreator> errorEventCreatorProvider, Provider<GetUserUseCase> getUserUseCaseProvider, Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider) {
    return new BaseViewModel_MembersInjector(logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // Each call asks every Provider again, so whether two view models share one use case depends
    // on how that Provider's binding is scoped. The fields are written one at a time in this fixed
    // order.
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    injectSendEventUseCase(instance, sendEventUseCaseProvider.get());
    injectSendErrorEventUseCase(instance, sendErrorEventUseCaseProvider.get());
    injectErrorEventCreator(instance, errorEventCreatorProvider.get());
    injectGetUserUseCase(instance, getUserUseCaseProvider.get());
    injectEnableLandscapeUseCase(instance, enableLandscapeUseCaseProvider.get());
  }

  // The annotation names the field this method writes. The method is static, so a caller can set
  // one field without holding an injector.
  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.logoutUseCase")
  public static void injectLogoutUseCase(BaseViewModel instance, LogoutUseCase logoutUseCase) {
    // A plain field write, so the field must stay reachable from this package, and a null argument
    // is stored unchanged.
    instance.logoutUseCase = logoutUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.sendEventUseCase")
  public static void injectSendEventUseCase(BaseViewModel instance, SendEventUseCase sendEventUseCase) {
    instance.sendEventUseCase = sendEventUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.sendErrorEventUseCase")
  public static void injectSendErrorEventUseCase(BaseViewModel instance, SendErrorEventUseCase sendErrorEventUseCase) {
    instance.sendErrorEventUseCase = sendErrorEventUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.errorEventCreator")
  public static void injectErrorEventCreator(BaseViewModel instance, ErrorEventCreator errorEventCreator) {
    instance.errorEventCreator = errorEventCreator;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.getUserUseCase")
  public static void injectGetUserUseCase(BaseViewModel instance, GetUserUseCase getUserUseCase) {
    instance.getUserUseCase = getUserUseCase;
  }

  @InjectedFieldSignature("landaZo.core.presentation.base.BaseViewModel.enableLandscapeUseCase")
  public static void injectEnableLandscapeUseCase(BaseViewModel instance, EnableLandscapeUseCase enableLandscapeUseCase) {
    instance.enableLandscapeUseCase = enableLandscapeUseCase;
  }
}
