/*
 * Supplies Android-backed objects to the dependency graph. Each one is built on the application
 * context that the constructor hands to FlavorAndroidModule, which stores it as context.
 */
package landaZo.core.android.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.LandaZoSdkManager
import landaZo.core.OWPermissionsProvider
import landaZo.core.android.configuration.AdditionalConfigurationImpl
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.preferences.SharedPreferencesManager
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.inerfaces.SpotAdsManager
import landaZo.core.presentation.flow.ads.AdvertisementManager
import landaZo.core.presentation.flow.ads.AdvertisementManagerImpl
import landaZo.core.utils.ResourceProvider

/**
 * What the comments SDK takes from the Android app it runs in.
 */
@Module
internal class AndroidModule(context: Context) : FlavorAndroidModule(context.applicationContext) {

    /**
     * getInstance may return null; the !! turns that into a NullPointerException here instead of
     * letting null into the graph.
     */
    @Provides
    fun provideSharedPreferences(): SharedPreferencesProvider = SharedPreferencesManager.getInstance(context)!!

    /**
     * Unscoped: each request builds a new ResourceProvider around the same application context.
     */
    @Provides
    fun provideResourceProvider(): ResourceProvider = ResourceProvider(context)

    /**
     * The Singleton scope keeps the graph on a single provider object, taken from
     * AdditionalConfigurationImpl.instance.
     */
    @Singleton
    @Provides
    fun provideAdditionalConfigurationProvider(): AdditionalConfigurationProvider = AdditionalConfigurationImpl.instance

    @Provides
    fun providePermissionsProvider(): OWPermissionsProvider = OWPermissionsProvider(context)

    /**
     * The ads manager and the SDK manager come from the graph, and the context is this module's
     * application context.
     */
    @Provides
    fun provideAdvertisementViewWrapper(adsManager: SpotAdsManager, landaZoSdkManager: LandaZoSdkManager): AdvertisementManager =
        AdvertisementManagerImpl(adsManager, context, landaZoSdkManager)
}
