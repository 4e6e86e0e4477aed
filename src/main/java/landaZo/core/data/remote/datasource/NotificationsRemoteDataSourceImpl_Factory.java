/*
 * Builds NotificationsRemoteDataSourceImpl for the injector. get() pulls a NotificationsService
 * from the stored Provider and hands it to newInstance, which calls the constructor. Nothing is
 * cached, so every get() yields a new data source.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.NotificationsService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationsRemoteDataSourceImpl_Factory implements Factory<NotificationsRemoteDataSourceImpl> {
  // It is held as a Provider, so the service is resolved on each get() and not when the factory is
  // made.
  private final Provider<NotificationsService> notificationsServiceProvider;

  public NotificationsRemoteDataSourceImpl_Factory(Provider<NotificationsService> notificationsServiceProvider) {
    this.notificationsServiceProvider = notificationsServiceProvider;
  }

  @Override
  public NotificationsRemoteDataSourceImpl get() {
    return newInstance(notificationsServiceProvider.get());
  }

  public static NotificationsRemoteDataSourceImpl_Factory create(Provider<NotificationsService> notificationsServiceProvider) {
    return new NotificationsRemoteDataSourceImpl_Factory(notificationsServiceProvider);
  }

  // Lets a caller that already holds the service build the data source without the Provider.
  public static NotificationsRemoteDataSourceImpl newInstance(NotificationsService notificationsService) {
    return new NotificationsRemoteDataSourceImpl(notificationsService);
  }
}
