/*
 * Declares how an AdService is made: Retrofit.create builds an implementation of the annotated
 * interface from the Retrofit qualified by the name "limit".
 */
package landaZo.core.data.api.di

import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import landaZo.core.data.api.service.AdService
import retrofit2.Retrofit

@Module
internal abstract class ServiceModule {
    @Singleton
    @Provides
    fun provideAdService(@Named("limit") retrofit: Retrofit): AdService = retrofit.create(AdService::class.java)
}
