/*
 * Supplies the NotificationsDataSourceContract.Local source by calling
 * LocalModule.provideNotificationLocalDataSource each time get() runs. Only the module reference
 * is stored, so nothing is cached by this factory, and the singleton scope it records has to be
 * applied by whatever holds it.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideNotificationLocalDataSourceFactory implements Factory<NotificationsDataSourceContract.Local> {
  private final LocalModule module;

  public LocalModule_ProvideNotificationLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public NotificationsDataSourceContract.Local get() {
    return provideNotificationLocalDataSource(module);
  }

  public static LocalModule_ProvideNotificationLocalDataSourceFactory create(LocalModule module) {
    return new LocalModule_ProvideNotificationLocalDataSourceFactory(module);
  }

  public static NotificationsDataSourceContract.Local provideNotificationLocalDataSource(LocalModule instance) {
    // A null returned by the module is turned into an exception here rather than passed on.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationLocalDataSource());
  }
}
