/*
 * Supplies NotificationsDataSourceContract.Remote. get() takes a NotificationsRemoteDataSourceImpl
 * from its Provider and passes it through the module method, which returns it unchanged. This
 * factory stores nothing, and the impl class carries no scope of its own, so one shared data
 * source exists only if the component keeps the first result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory implements Factory<NotificationsDataSourceContract.Remote> {
  private final CoreRemoteModule module;

  // Read at each get() and never cached here.
  private final Provider<NotificationsRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory(CoreRemoteModule module, Provider<NotificationsRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public NotificationsDataSourceContract.Remote get() {
    return provideNotificationsRemoteDataSource(module, implProvider.get());
  }

  // The static form of the constructor, taking the same two arguments.
  public static CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory create(CoreRemoteModule module, Provider<NotificationsRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory(module, implProvider);
  }

  // Throws NullPointerException if the module returns null, so the binding it gives is never null.
  public static NotificationsDataSourceContract.Remote provideNotificationsRemoteDataSource(CoreRemoteModule instance, NotificationsRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationsRemoteDataSource(impl));
  }
}
