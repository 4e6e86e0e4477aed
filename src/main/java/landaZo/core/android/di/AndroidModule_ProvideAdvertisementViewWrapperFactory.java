/*
 * Builds an AdvertisementManager through AndroidModule.provideAdvertisementViewWrapper. get first
 * asks its two providers for a SpotAdsManager and a LandaZoSdkManager, in that order, then has the
 * module wrap them together with its context. The binding is unscoped, so every get yields a new
 * manager, and checkNotNullFromProvides rejects a null result.
 */
package landaZo.core.android.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.LandaZoSdkManager;
import landaZo.core.inerfaces.SpotAdsManager;
import landaZo.core.presentation.flow.ads.AdvertisementManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AndroidModule_ProvideAdvertisementViewWrapperFactory implements Factory<AdvertisementManager> {
  private final AndroidModule module;

  private final Provider<SpotAdsManager> adsManagerProvider;

  private final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public AndroidModule_ProvideAdvertisementViewWrapperFactory(AndroidModule module, Provider<SpotAdsManager> adsManagerProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.module = module;
    this.adsManagerProvider = adsManagerProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public AdvertisementManager get() {
    // Both provider calls happen before the module method runs, so a failure in either one means
    // no manager is built.
    return provideAdvertisementViewWrapper(module, adsManagerProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static AndroidModule_ProvideAdvertisementViewWrapperFactory create(AndroidModule module, Provider<SpotAdsManager> adsManagerProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new AndroidModule_ProvideAdvertisementViewWrapperFactory(module, adsManagerProvider, landaZoSdkManagerProvider);
  }

  // Static form that skips the providers. The module instance is still required because it
  // supplies the context.
  public static AdvertisementManager provideAdvertisementViewWrapper(AndroidModule instance, SpotAdsManager adsManager, LandaZoSdkManager landaZoSdkManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdvertisementViewWrapper(adsManager, landaZoSdkManager));
  }
}
