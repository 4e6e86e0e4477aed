/*
 * Builds the conversation remote binding. get() fetches ConversationRemoteDataSourceImpl from
 * implProvider and hands it to provideConversationRemoteDataSource on the held module, which
 * returns it as ConversationRemoteDataSource. The class keeps no result, so repeated get() calls
 * run the Provider each time, and one shared instance depends on the component storing the first
 * one.
 */
package landaZo.core.data.remote.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRemoteModule_ProvideConversationRemoteDataSourceFactory implements Factory<ConversationRemoteDataSource> {
  private final CoreRemoteModule module;

  // Kept as a Provider, so resolving the impl waits until get().
  private final Provider<ConversationRemoteDataSourceImpl> implProvider;

  public CoreRemoteModule_ProvideConversationRemoteDataSourceFactory(CoreRemoteModule module, Provider<ConversationRemoteDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ConversationRemoteDataSource get() {
    return provideConversationRemoteDataSource(module, implProvider.get());
  }

  public static CoreRemoteModule_ProvideConversationRemoteDataSourceFactory create(CoreRemoteModule module, Provider<ConversationRemoteDataSourceImpl> implProvider) {
    return new CoreRemoteModule_ProvideConversationRemoteDataSourceFactory(module, implProvider);
  }

  // Callable with an impl already in hand; a null result throws NullPointerException.
  public static ConversationRemoteDataSource provideConversationRemoteDataSource(CoreRemoteModule instance, ConversationRemoteDataSourceImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideConversationRemoteDataSource(impl));
  }
}
