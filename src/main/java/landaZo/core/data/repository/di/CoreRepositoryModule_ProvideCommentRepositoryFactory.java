/*
 * Dagger factory for the CommentRepository binding. get() asks the provider for a
 * CommentRepositoryImpl and passes it with the module to the static provideCommentRepository. That
 * method calls the module method and returns the same object as the interface type.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.CommentRepositoryImpl;
import landaZo.core.domain.repository.CommentRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideCommentRepositoryFactory implements Factory<CommentRepository> {
  private final CoreRepositoryModule module;

  private final Provider<CommentRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideCommentRepositoryFactory(CoreRepositoryModule module, Provider<CommentRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public CommentRepository get() {
    // Repeated direct calls each go through implProvider, because this factory stores nothing; the
    // Singleton scope named in ScopeMetadata is handled by the component.
    return provideCommentRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideCommentRepositoryFactory create(CoreRepositoryModule module, Provider<CommentRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideCommentRepositoryFactory(module, implProvider);
  }

  public static CommentRepository provideCommentRepository(CoreRepositoryModule instance, CommentRepositoryImpl impl) {
    // checkNotNullFromProvides turns a null result from the module method into a
    // NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideCommentRepository(impl));
  }
}
