/*
 * Hands out the AuthorizationLocalDataSource through Dagger's Factory interface by calling
 * LocalModule.provideAuthLocalDataSource every time get() runs. The factory stores only the module
 * and caches nothing, so the singleton scope recorded on it has to be applied by whatever wraps
 * this factory.
 */
package landaZo.core.data.cache.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalModule_ProvideAuthLocalDataSourceFactory implements Factory<AuthorizationLocalDataSource> {
  private final LocalModule module;

  public LocalModule_ProvideAuthLocalDataSourceFactory(LocalModule module) {
    this.module = module;
  }

  @Override
  public AuthorizationLocalDataSource get() {
    return provideAuthLocalDataSource(module);
  }

  public static LocalModule_ProvideAuthLocalDataSourceFactory create(LocalModule module) {
    return new LocalModule_ProvideAuthLocalDataSourceFactory(module);
  }

  public static AuthorizationLocalDataSource provideAuthLocalDataSource(LocalModule instance) {
    // checkNotNullFromProvides throws instead of returning null if the module method yields null,
    // so no caller ever receives a null source from here.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthLocalDataSource());
  }
}
