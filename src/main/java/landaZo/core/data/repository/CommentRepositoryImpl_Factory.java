/*
 * Provides CommentRepositoryImpl to Dagger from three providers: the remote comment source, the
 * local comment source and the shared-preferences provider. create and the constructor store the
 * providers. Each get() reads one value from every provider and passes them, in constructor order,
 * to newInstance.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.comment.CommentLocalDataSource;
import landaZo.core.data.source.comment.CommentRemoteDataSource;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommentRepositoryImpl_Factory implements Factory<CommentRepositoryImpl> {
  private final Provider<CommentRemoteDataSource> remoteDataSourceProvider;

  private final Provider<CommentLocalDataSource> localDataSourceProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider;

  public CommentRepositoryImpl_Factory(Provider<CommentRemoteDataSource> remoteDataSourceProvider, Provider<CommentLocalDataSource> localDataSourceProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.sharedPreferencesProviderProvider = sharedPreferencesProviderProvider;
  }

  @Override
  public CommentRepositoryImpl get() {
    // newInstance always calls the constructor, so each get() yields a separate repository with
    // its own real-time maps and hidden-reply state.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get(), sharedPreferencesProviderProvider.get());
  }

  public static CommentRepositoryImpl_Factory create(Provider<CommentRemoteDataSource> remoteDataSourceProvider, Provider<CommentLocalDataSource> localDataSourceProvider, Provider<SharedPreferencesProvider> sharedPreferencesProviderProvider) {
    return new CommentRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider, sharedPreferencesProviderProvider);
  }

  // Builds the repository from values the caller already holds, without providers.
  public static CommentRepositoryImpl newInstance(CommentRemoteDataSource remoteDataSource, CommentLocalDataSource localDataSource, SharedPreferencesProvider sharedPreferencesProvider) {
    return new CommentRepositoryImpl(remoteDataSource, localDataSource, sharedPreferencesProvider);
  }
}
