/*
 * Dagger factory for the ConversationRepository binding. get() obtains a
 * ConversationRepositoryImpl from the provider and passes it, with the module, to the static
 * provideConversationRepository. That method calls the module method and returns the same object
 * as the interface type. create and the constructor only store the module and the provider.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.data.repository.ConversationRepositoryImpl;
import landaZo.core.domain.repository.ConversationRepository;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideConversationRepositoryFactory implements Factory<ConversationRepository> {
  private final CoreRepositoryModule module;

  private final Provider<ConversationRepositoryImpl> implProvider;

  public CoreRepositoryModule_ProvideConversationRepositoryFactory(CoreRepositoryModule module, Provider<ConversationRepositoryImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public ConversationRepository get() {
    // The factory holds no instance of its own, so every call reaches implProvider; sharing one
    // repository relies on the Singleton scope in ScopeMetadata being applied by the component.
    return provideConversationRepository(module, implProvider.get());
  }

  public static CoreRepositoryModule_ProvideConversationRepositoryFactory create(CoreRepositoryModule module, Provider<ConversationRepositoryImpl> implProvider) {
    return new CoreRepositoryModule_ProvideConversationRepositoryFactory(module, implProvider);
  }

  public static ConversationRepository provideConversationRepository(CoreRepositoryModule instance, ConversationRepositoryImpl impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationRepository(impl));
  }
}
