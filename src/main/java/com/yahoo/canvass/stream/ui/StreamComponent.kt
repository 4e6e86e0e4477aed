/*
 * Declares the Dagger component that builds the Canvass object graph. Each inject overload fills
 * the @Inject fields of an object that Dagger did not construct, such as fragments and views
 * created by Android. The provision methods hand objects from the graph to code that is not
 * injected. Because of @Singleton, bindings marked with that scope in the modules are shared for
 * the life of one component instance. StreamFragment gets the component from CanvassInjector and
 * must call inject in onCreate before it reads any injected field.
 */
package com.yahoo.canvass.stream.ui

import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.ServiceModule
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.store.PostedMessageStore
import com.yahoo.canvass.stream.ui.presenter.GifPresenter
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.inject.UserProfileModule
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import com.yahoo.canvass.utility.inject.UtilityModule
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenter
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView
import dagger.Component
import okhttp3.OkHttpClient
import javax.inject.Singleton

/**
 * The Canvass object graph: DaggerStreamComponent builds it from the service, stream, utility and
 * user-profile modules.
 */
@Singleton
@Component(modules = [ServiceModule::class, StreamModule::class, UtilityModule::class, UserProfileModule::class])
internal interface StreamComponent {

    /**
     * Members injection only: it fills the fields of an existing StreamInteractor and does not
     * create one. The other inject overloads below work the same way for their types.
     */
    fun inject(streamInteractor: StreamInteractor)

    fun inject(streamPresenter: StreamPresenter)

    fun inject(gifPresenter: GifPresenter)

    fun inject(streamFragment: StreamFragment)

    fun inject(carousel: Carousel)

    fun inject(trendingTagsView: TrendingTagsView)

    fun inject(canvass: Canvass)

    fun inject(userProfileFragment: UserProfileFragment)

    fun inject(followUsersListFragment: FollowUsersListFragment)

    fun inject(userActivityStreamFragment: UserActivityStreamFragment)

    /**
     * Provision methods for callers that have no injected fields of their own. Each returns the
     * module binding for its return type.
     */
    fun streamInteractor(): StreamInteractor

    fun canvassCache(): CanvassCache

    fun trendingTagsStore(): TrendingTagsStore

    fun canvassUser(): CanvassUser

    fun clientAppConfig(): ClientAppConfig

    fun authorStore(): AuthorStore

    fun customTheme(): CustomTheme

    fun okHttpClient(): OkHttpClient

    fun postedMessageTracker(): PostedMessageStore

    fun streamPresenter(): StreamPresenter

    fun carouselPresenter(): CarouselPresenter

    fun userProfileApi(): UserProfileApi

    /**
     * Nullable, so the graph may supply no listener and callers must handle null. StreamFragment
     * then falls back to the listener held in CanvassParams.
     */
    fun userAuthenticationListener(): UserAuthenticationListener?

    fun utilityInteractor(): UtilityInteractor
}
