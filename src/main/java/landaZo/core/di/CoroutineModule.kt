/*
 * Dagger module that hands out a new DispatchersProvider on each request.
 */
package landaZo.core.di

import dagger.Module
import dagger.Provides
import landaZo.core.utils.coroutine.DispatchersProvider

@Module
internal class CoroutineModule {
    @Provides
    fun provideDispatchers(): DispatchersProvider = DispatchersProvider()
}
