/*
 * Builds ConversationRemoteDataSourceImpl for Dagger: get() pulls a ConversationService from its
 * provider and passes it to the injected constructor through newInstance. The scope metadata is
 * empty, so this binding is unscoped and every get() returns a new data source holding whatever
 * service the provider gives at that moment.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.api.service.ConversationService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConversationRemoteDataSourceImpl_Factory implements Factory<ConversationRemoteDataSourceImpl> {
  private final Provider<ConversationService> conversationServiceProvider;

  public ConversationRemoteDataSourceImpl_Factory(Provider<ConversationService> conversationServiceProvider) {
    this.conversationServiceProvider = conversationServiceProvider;
  }

  @Override
  public ConversationRemoteDataSourceImpl get() {
    return newInstance(conversationServiceProvider.get());
  }

  public static ConversationRemoteDataSourceImpl_Factory create(Provider<ConversationService> conversationServiceProvider) {
    return new ConversationRemoteDataSourceImpl_Factory(conversationServiceProvider);
  }

  public static ConversationRemoteDataSourceImpl newInstance(ConversationService conversationService) {
    return new ConversationRemoteDataSourceImpl(conversationService);
  }
}
