/*
 * Supplies MarkNotificationAsReadUseCase instances from a provider of NotificationsRepository.
 * create stores the provider, get resolves it on demand and hands the repository to newInstance,
 * and newInstance calls the constructor without going through any provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.NotificationsRepository;

/**
 * With no scope or qualifier given, the binding is unscoped and matched by type alone.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MarkNotificationAsReadUseCase_Factory implements Factory<MarkNotificationAsReadUseCase> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  public MarkNotificationAsReadUseCase_Factory(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public MarkNotificationAsReadUseCase get() {
    // Each call builds a fresh use case, so no state carries over between instances made here.
    return newInstance(notificationsRepositoryProvider.get());
  }

  public static MarkNotificationAsReadUseCase_Factory create(Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new MarkNotificationAsReadUseCase_Factory(notificationsRepositoryProvider);
  }

  public static MarkNotificationAsReadUseCase newInstance(NotificationsRepository notificationsRepository) {
    return new MarkNotificationAsReadUseCase(notificationsRepository);
  }
}
