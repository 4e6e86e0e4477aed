/*
 * Supplies ObserveNotificationCounterUseCase instances from a provider of NotificationsRepository.
 * create stores the provider, get resolves the repository and passes it to newInstance, and
 * newInstance calls the constructor, which reads the counter LiveData at once.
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
public final class ObserveNotificationCounterUseCase_Factory implements Factory<ObserveNotificationCounterUseCase> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public ObserveNotificationCounterUseCase_Factory(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public ObserveNotificationCounterUseCase get() {
    // Because the use case reads its LiveData while it is being built, each call here asks the
    // repository for the counter again.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static ObserveNotificationCounterUseCase_Factory create(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new ObserveNotificationCounterUseCase_Factory(notificationsRepositoryProvider);
  }

  public static ObserveNotificationCounterUseCase newInstance(NotificationsRepository notificationsRepository) {
    return new ObserveNotificationCounterUseCase(notificationsRepository);
  }
}
