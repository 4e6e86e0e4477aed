/*
 * Produces a ResourceProvider by calling AndroidModule.provideResourceProvider on each get. The
 * binding is unscoped, so every request gets a new ResourceProvider built on the same application
 * context.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.utils.ResourceProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AndroidModule_ProvideResourceProviderFactory implements Factory<ResourceProvider> {
  private final AndroidModule module;

  public AndroidModule_ProvideResourceProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ResourceProvider get() {
    return provideResourceProvider(module);
  }

  public static AndroidModule_ProvideResourceProviderFactory create(AndroidModule module) {
    return new AndroidModule_ProvideResourceProviderFactory(module);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module ever returns null, so
  // callers can rely on a non-null value.
  public static ResourceProvider provideResourceProvider(AndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideResourceProvider());
  }
}
