/*
 * Lazily creates and caches process-wide singletons, an analytics object and an interactivity
 * repository, with both guarded by a lock on this object. The repository can only be created by a
 * call that passes a cookie provider. After that, the cached instance is returned and any
 * arguments are ignored. Creating the repository goes through provideFireplaceAnalytics, so both
 * share one FireplaceAnalytics.
 */
package com.valsatec.fireplace.core

import androidx.annotation.VisibleForTesting
import com.valsatec.fireplace.core.config.FireplaceEnvironment
import com.valsatec.fireplace.core.config.NetworkConfig
import com.valsatec.fireplace.core.datasource.InteractivityCache
import com.valsatec.fireplace.core.datasource.InteractivityRemote
import com.valsatec.fireplace.core.interfaces.ICookieProvider
import com.valsatec.fireplace.core.remote.ApiFactory
import com.valsatec.fireplace.core.repository.InteractivityRepository
import com.valsatec.fireplace.core.repository.interfaces.IInteractivityRepository
import com.valsatec.fireplace.core.tracking.FireplaceAnalytics
import com.valsatec.fireplace.core.tracking.OathAnalyticsHelper

object ServiceLocator {

    /**
     * Public and set without the lock; assigning it changes what provideFireplaceAnalytics returns
     * afterwards.
     */
    var fireplaceAnalytics: FireplaceAnalytics? = null

    @Volatile
    var interactivityRepository: IInteractivityRepository? = null
        @VisibleForTesting set

    fun provideFireplaceAnalytics(): FireplaceAnalytics {
        return synchronized(this) {
            fireplaceAnalytics ?: FireplaceAnalytics(OathAnalyticsHelper()).also { fireplaceAnalytics = it }
        }
    }

    /**
     * Throws IllegalArgumentException when nothing is cached and cookieProvider is null; a
     * networkConfig alone is not enough.
     */
    fun provideInteractivityRepository(cookieProvider: ICookieProvider? = null, networkConfig: NetworkConfig? = null): IInteractivityRepository {
        // createInteractivityRepository calls provideFireplaceAnalytics, which locks this same
        // object again; this works because JVM monitors are reentrant.
        return synchronized(this) {
            interactivityRepository ?: cookieProvider?.let { createInteractivityRepository(it, networkConfig) }
            ?: throw IllegalArgumentException("cookie provider should be provided!")
        }
    }

    private fun createInteractivityRepository(cookieProvider: ICookieProvider, networkConfig: NetworkConfig?): IInteractivityRepository {
        // A null networkConfig gives ApiFactory a null client and falls back to the PROD
        // environment.
        val remoteDataSource = InteractivityRemote(cookieProvider, ApiFactory(networkConfig?.okHttpClient),
                provideFireplaceAnalytics(), networkConfig?.environment ?: FireplaceEnvironment.PROD)
        return InteractivityRepository(InteractivityCache(), remoteDataSource)
            .also { interactivityRepository = it }
    }

}
