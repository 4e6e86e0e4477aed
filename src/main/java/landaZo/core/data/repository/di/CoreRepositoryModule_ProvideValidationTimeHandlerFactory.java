/*
 * Dagger factory for the ValidationTimeHandler binding. It holds only the module and no providers,
 * because the module method takes no arguments. get() passes the module to the static
 * provideValidationTimeHandler, which returns whatever the module constructs.
 */
package landaZo.core.data.repository.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.data.repository.ValidationTimeHandler;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreRepositoryModule_ProvideValidationTimeHandlerFactory implements Factory<ValidationTimeHandler> {
  private final CoreRepositoryModule module;

  public CoreRepositoryModule_ProvideValidationTimeHandlerFactory(CoreRepositoryModule module) {
    this.module = module;
  }

  @Override
  public ValidationTimeHandler get() {
    // Each direct call makes a new handler, since the module method constructs one every time; the
    // Singleton scope in ScopeMetadata is left to the component.
    return provideValidationTimeHandler(module);
  }

  public static CoreRepositoryModule_ProvideValidationTimeHandlerFactory create(CoreRepositoryModule module) {
    return new CoreRepositoryModule_ProvideValidationTimeHandlerFactory(module);
  }

  public static ValidationTimeHandler provideValidationTimeHandler(CoreRepositoryModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideValidationTimeHandler());
  }
}
