/*
 * Supplies GetNotificationsUseCase to Dagger from a single NotificationsRepository provider. get()
 * resolves it and calls newInstance, create wraps a provider, and newInstance takes a repository
 * that is already resolved.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.NotificationsRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetNotificationsUseCase_Factory implements Factory<GetNotificationsUseCase> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public GetNotificationsUseCase_Factory(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public GetNotificationsUseCase get() {
    // The provider is consulted anew on every call, so whether each returned use case shares a
    // repository depends on how that provider is scoped.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static GetNotificationsUseCase_Factory create(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new GetNotificationsUseCase_Factory(notificationsRepositoryProvider);
  }

  public static GetNotificationsUseCase newInstance(NotificationsRepository notificationsRepository) {
    return new GetNotificationsUseCase(notificationsRepository);
  }
}
