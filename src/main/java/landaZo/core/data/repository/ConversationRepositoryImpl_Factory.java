/*
 * Supplies ConversationRepositoryImpl to Dagger from a single provider of the conversation remote
 * data source. Each get() takes a value from that provider and passes it to newInstance, which
 * calls the constructor. create builds the factory from the provider.
 */
package landaZo.core.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationRepositoryImpl_Factory implements Factory<ConversationRepositoryImpl> {
  private final Provider<ConversationRemoteDataSource> remoteDataSourceProvider;

  public ConversationRepositoryImpl_Factory(Provider<ConversationRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public ConversationRepositoryImpl get() {
    return newInstance(remoteDataSourceProvider.get());
  }

  public static ConversationRepositoryImpl_Factory create(Provider<ConversationRemoteDataSource> remoteDataSourceProvider) {
    return new ConversationRepositoryImpl_Factory(remoteDataSourceProvider);
  }

  // Lets callers build the repository from a data source they already hold.
  public static ConversationRepositoryImpl newInstance(ConversationRemoteDataSource remoteDataSource) {
    return new ConversationRepositoryImpl(remoteDataSource);
  }
}
