/*
 * Dagger module that binds UtilityInteractor to the injected UtilityInteractorImpl, scoped as a
 * singleton so every request in the component gets one shared instance.
 */
package com.yahoo.canvass.utility.inject

import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractorImpl

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class UtilityModule {
    @Provides
    @Singleton
    @JvmName("provideUtilityInteractor\$canvass_release")
    internal fun provideUtilityInteractor(utilityInteractorImpl: UtilityInteractorImpl): UtilityInteractor {
        return utilityInteractorImpl
    }
}
