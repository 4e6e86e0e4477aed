/*
 * Builds CommentRemoteDataSourceImpl for Dagger: get() takes a CommentService from its provider
 * and passes it to the injected constructor through newInstance. No scope is recorded, so each
 * call creates a new data source rather than reusing one.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.CommentService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommentRemoteDataSourceImpl_Factory implements Factory<CommentRemoteDataSourceImpl> {
  private final Provider<CommentService> commentServiceProvider;

  public CommentRemoteDataSourceImpl_Factory(Provider<CommentService> commentServiceProvider) {
    this.commentServiceProvider = commentServiceProvider;
  }

  @Override
  public CommentRemoteDataSourceImpl get() {
    return newInstance(commentServiceProvider.get());
  }

  public static CommentRemoteDataSourceImpl_Factory create(Provider<CommentService> commentServiceProvider) {
    return new CommentRemoteDataSourceImpl_Factory(commentServiceProvider);
  }

  public static CommentRemoteDataSourceImpl newInstance(CommentService commentService) {
    return new CommentRemoteDataSourceImpl(commentService);
  }
}
