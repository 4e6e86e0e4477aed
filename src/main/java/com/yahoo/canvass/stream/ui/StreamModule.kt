/*
 * Dagger module that provides the stream's shared store and interactor as singletons. The store is
 * built from the Context given to the module's constructor; the interactor binding hands back the
 * injected StreamInteractorImpl under its StreamInteractor type.
 */
package com.yahoo.canvass.stream.ui

import android.content.Context

import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl
import com.yahoo.canvass.stream.store.CanvassSharedStore
import com.yahoo.canvass.stream.store.CanvassSharedStoreImpl

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class StreamModule(private val mContext: Context) {

    @Provides @Singleton
    @JvmName("provideCanvassSharedStore\$canvass_release")
    internal fun provideCanvassSharedStore(): CanvassSharedStore {
        return CanvassSharedStoreImpl(mContext)
    }

    @Provides @Singleton
    @JvmName("provideStreamInteractor\$canvass_release")
    internal fun provideStreamInteractor(streamInteractor: StreamInteractorImpl): StreamInteractor {
        return streamInteractor
    }
}
