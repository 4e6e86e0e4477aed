/*
 * Dagger module that hands the SDK manager's shared instance to the graph.
 */
package landaZo.core.di

import dagger.Module
import dagger.Provides
import landaZo.core.LandaZoSdkManager

@Module
internal class SdkModule {
    @Provides
    fun provideSdkManager(): LandaZoSdkManager = LandaZoSdkManager.instance
}
