/*
 * Produces an OWPermissionsProvider by calling AndroidModule.providePermissionsProvider on each
 * get. There is no caching, since the binding is unscoped, and each result wraps the module's
 * application context.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.OWPermissionsProvider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AndroidModule_ProvidePermissionsProviderFactory implements Factory<OWPermissionsProvider> {
  private final AndroidModule module;

  public AndroidModule_ProvidePermissionsProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public OWPermissionsProvider get() {
    return providePermissionsProvider(module);
  }

  public static AndroidModule_ProvidePermissionsProviderFactory create(AndroidModule module) {
    return new AndroidModule_ProvidePermissionsProviderFactory(module);
  }

  // checkNotNullFromProvides turns a null return into a NullPointerException, so callers of this
  // method never receive null.
  public static OWPermissionsProvider providePermissionsProvider(AndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePermissionsProvider());
  }
}
