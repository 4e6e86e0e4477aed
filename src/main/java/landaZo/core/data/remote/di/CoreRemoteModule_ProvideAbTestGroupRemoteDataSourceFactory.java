/*
 * Serves the A/B test group remote binding. get() resolves AbTestGroupsRemoteDataSourceImpl from
 * its Provider and passes it to the module's provideAbTestGroupRemoteDataSource, then checks the
 * result for null. The singleton scope is only recorded in the metadata annotation, and this class
 * keeps nothing, so reuse of one object depends on the component holding the result.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl;
import landaZo.core.data.source.ads.AbTestGroupContract;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory implements Factory<AbTestGroupContract.Remote> {
  private final CoreRemoteModule module;

  // Read on each get(), so the impl is built only when the binding is asked for.
  private final Provider<AbTestGroupsRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory(CoreRemoteModule module, Provider<AbTestGroupsRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AbTestGroupContract.Remote get() {
    return provideAbTestGroupRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory create(CoreRemoteModule module, Provider<AbTestGroupsRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory(module, implProvider);
  }

  // Throws NullPointerException if the module method returns null.
  public static AbTestGroupContract.Remote provideAbTestGroupRemoteDataSource(CoreRemoteModule instance, AbTestGroupsRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAbTestGroupRemoteDataSource(impl));
  }
}
