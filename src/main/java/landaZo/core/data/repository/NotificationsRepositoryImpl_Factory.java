/*
 * Builds NotificationsRepositoryImpl for Dagger from providers of the local and remote
 * notification sources. The constructor and create store the providers. get() asks each provider
 * for a value, local first as the constructor expects, and passes them to newInstance, which calls
 * the constructor, so each get() returns a new repository.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationsRepositoryImpl_Factory implements Factory<NotificationsRepositoryImpl> {
  private final Provider<NotificationsDataSourceContract.Local> localDataSourceProvider;

  private final Provider<NotificationsDataSourceContract.Remote> remoteDataSourceProvider;

  public NotificationsRepositoryImpl_Factory(Provider<NotificationsDataSourceContract.Local> localDataSourceProvider, Provider<NotificationsDataSourceContract.Remote> remoteDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public NotificationsRepositoryImpl get() {
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static NotificationsRepositoryImpl_Factory create(Provider<NotificationsDataSourceContract.Local> localDataSourceProvider, Provider<NotificationsDataSourceContract.Remote> remoteDataSourceProvider) {
    return new NotificationsRepositoryImpl_Factory(localDataSourceProvider, remoteDataSourceProvider);
  }

  // Builds the repository directly from the two sources, in the same local-then-remote order.
  public static NotificationsRepositoryImpl newInstance(NotificationsDataSourceContract.Local localDataSource, NotificationsDataSourceContract.Remote remoteDataSource) {
    return new NotificationsRepositoryImpl(localDataSource, remoteDataSource);
  }
}
