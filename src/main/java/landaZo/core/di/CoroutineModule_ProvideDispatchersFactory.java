/*
 * Dagger factory around CoroutineModule's provider method. Both get and the static
 * provideDispatchers call that method on the held module instance. A null result is stopped by
 * Preconditions.checkNotNullFromProvides before it reaches an injection target. The static form
 * lets component code call it without a factory object.
 */
package landaZo.core.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.utils.coroutine.DispatchersProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoroutineModule_ProvideDispatchersFactory implements Factory<DispatchersProvider> {
  private final CoroutineModule module;

  public CoroutineModule_ProvideDispatchersFactory(CoroutineModule module) {
    this.module = module;
  }

  @Override
  public DispatchersProvider get() {
    return provideDispatchers(module);
  }

  public static CoroutineModule_ProvideDispatchersFactory create(CoroutineModule module) {
    return new CoroutineModule_ProvideDispatchersFactory(module);
  }

  public static DispatchersProvider provideDispatchers(CoroutineModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDispatchers());
  }
}
