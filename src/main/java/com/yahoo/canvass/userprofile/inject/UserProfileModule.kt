/*
 * Wires the user profile screens into Dagger. It provides one singleton UserProfileApi built from
 * the injected Retrofit and five view model providers contributed to a map keyed by view model
 * class. A singleton ViewModelProvider.Factory looks the requested class up in that map. The
 * providers are unscoped, so each create call builds a new view model, and ViewModelProvider
 * decides when create is called.
 */
package com.yahoo.canvass.userprofile.inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import dagger.MapKey
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import retrofit2.Retrofit
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.reflect.KClass

/**
 * The user profile screens' API and view models; the view models are handed out by class through
 * one ViewModelProvider.Factory.
 */
@Module
class UserProfileModule {

    /**
     * Singleton, so every view model gets the same API proxy from the one injected Retrofit
     * instance.
     */
    @Provides
    @Singleton
    @JvmName("provideUserProfileApi\$canvass_release")
    internal fun provideUserProfileApi(retrofit: Retrofit): UserProfileApi {
        return retrofit.create(UserProfileApi::class.java)
    }

    @Provides
    @IntoMap @ViewModelKey(UserProfileViewModel::class)
    @JvmName("provideUserProfileViewModel\$canvass_release")
    internal fun provideUserProfileViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser,
        utilityInteractor: UtilityInteractor
    ): ViewModel = UserProfileViewModel(userProfileApi, authorStore, canvassUser, utilityInteractor)

    @Provides
    @IntoMap @ViewModelKey(FollowersListViewModel::class)
    @JvmName("provideFollowersListViewModel\$canvass_release")
    internal fun provideFollowersListViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser
    ): ViewModel = FollowersListViewModel(userProfileApi, authorStore, canvassUser)

    @Provides
    @IntoMap @ViewModelKey(FolloweesListViewModel::class)
    @JvmName("provideFolloweesListViewModel\$canvass_release")
    internal fun provideFolloweesListViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser
    ): ViewModel = FolloweesListViewModel(userProfileApi, authorStore, canvassUser)

    /**
     * The two activity stream view models take the same dependencies; only the class differs, and
     * each class fixes the ActivityStreamType it passes to its parent.
     */
    @Provides
    @IntoMap @ViewModelKey(UserActivityStreamViewModel::class)
    @JvmName("provideUserActivityStreamViewModel\$canvass_release")
    internal fun provideUserActivityStreamViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        streamInteractor: StreamInteractor,
        canvassUser: CanvassUser
    ): ViewModel = UserActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser)

    @Provides
    @IntoMap @ViewModelKey(FollowingActivityStreamViewModel::class)
    @JvmName("provideFollowingActivityStreamViewModel\$canvass_release")
    internal fun provideFollowingActivityStreamViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        streamInteractor: StreamInteractor,
        canvassUser: CanvassUser
    ): ViewModel = FollowingActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser)

    @Provides
    @Singleton
    @JvmName("provideViewModelFactory\$canvass_release")
    internal fun provideViewModelFactory(
        viewModelsMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
    ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Lookup is by the exact requested class, so a class with no entry fails here with
            // IllegalArgumentException naming that class.
            val provider = requireNotNull(viewModelsMap[modelClass]) { "No view model is bound for $modelClass" }
            // The unchecked cast holds for this module's entries, since each key is the class its
            // provider builds.
            @Suppress("UNCHECKED_CAST")
            return provider.get() as T
        }
    }
}

/** Keys a view model provider in the map by the view model's class. */
@MapKey
internal annotation class ViewModelKey(val value: KClass<out ViewModel>)
