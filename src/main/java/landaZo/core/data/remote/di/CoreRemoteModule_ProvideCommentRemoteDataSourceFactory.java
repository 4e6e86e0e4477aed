/*
 * Resolves CommentRemoteDataSource. get() obtains CommentRemoteDataSourceImpl from its Provider
 * and calls the module method, which returns it unchanged as the interface. No instance is kept
 * between calls, so the singleton scope named in the metadata is kept by the component, not here.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl;
import landaZo.core.data.source.comment.CommentRemoteDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideCommentRemoteDataSourceFactory implements Factory<CommentRemoteDataSource> {
  private final CoreRemoteModule module;

  // Resolved on demand at each get().
  private final Provider<CommentRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideCommentRemoteDataSourceFactory(CoreRemoteModule module, Provider<CommentRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public CommentRemoteDataSource get() {
    return provideCommentRemoteDataSource(module, implProvider.get());
  }

  // Gives the same result as the public constructor, offered as a static call.
  public static CoreRemoteModule_ProvideCommentRemoteDataSourceFactory create(CoreRemoteModule module, Provider<CommentRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideCommentRemoteDataSourceFactory(module, implProvider);
  }

  // Wraps the module call in a null check that throws NullPointerException.
  public static CommentRemoteDataSource provideCommentRemoteDataSource(CoreRemoteModule instance, CommentRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommentRemoteDataSource(impl));
  }
}
