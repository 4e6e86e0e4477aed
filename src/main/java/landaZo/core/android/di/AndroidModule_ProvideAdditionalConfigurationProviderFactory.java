/*
 * Factory that gets the AdditionalConfigurationProvider from AndroidModule. get calls the module
 * every time. The Singleton scope appears only as metadata, so keeping a single instance is left
 * to whatever holds this factory.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import landaZo.core.android.configuration.AdditionalConfigurationProvider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AndroidModule_ProvideAdditionalConfigurationProviderFactory implements Factory<AdditionalConfigurationProvider> {
  private final AndroidModule module;

  public AndroidModule_ProvideAdditionalConfigurationProviderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public AdditionalConfigurationProvider get() {
    return provideAdditionalConfigurationProvider(module);
  }

  public static AndroidModule_ProvideAdditionalConfigurationProviderFactory create(AndroidModule module) {
    return new AndroidModule_ProvideAdditionalConfigurationProviderFactory(module);
  }

  // A null from the module method fails at once with a NullPointerException in
  // checkNotNullFromProvides rather than entering the graph.
  public static AdditionalConfigurationProvider provideAdditionalConfigurationProvider(AndroidModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdditionalConfigurationProvider());
  }
}
