package landaZo.core.android.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.LandaZoAdsScope
import landaZo.core.android.ads.AdProvider
import landaZo.core.android.ads.AppAdProvider
import landaZo.core.inerfaces.SpotAdsManager

/**
 * The ad parts of the Android module: the advertising id and the ads scope.
 */
@Module
internal abstract class FlavorAndroidModule(protected val context: Context) {

    @Singleton
    @Provides
    fun provideAdProvider(): AdProvider = AppAdProvider(context)

    @Singleton
    @Provides
    fun provideAdsManager(landaZoAdsScope: LandaZoAdsScope): SpotAdsManager = landaZoAdsScope
}
