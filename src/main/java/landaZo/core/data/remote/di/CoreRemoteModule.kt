/*
 * Binds each remote data-source interface to its implementation. Every provider method returns the
 * injected impl unchanged, so the injector builds the impl through its constructor and hands it
 * out under the interface type. The @Singleton on each method lets the component keep one object
 * per interface. Ten interfaces are bound, under two naming styles: Contract.Remote and
 * XRemoteDataSource.
 */
package landaZo.core.data.remote.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.data.source.user.UserDataSourceContract

/**
 * The module has no state. The factory class for each method calls that method on the module
 * instance it holds.
 */
@Module
internal class CoreRemoteModule {
    /**
     * The impl classes shown for users, profile and notifications carry no scope of their own.
     * Only injecting the interface gives the shared object; injecting UserRemoteDataSourceImpl
     * directly builds a new one each time.
     */
    @Singleton
    @Provides
    fun provideUserRemoteDataSource(impl: UserRemoteDataSourceImpl): UserDataSourceContract.Remote = impl

    @Singleton
    @Provides
    fun provideConfigRemoteDataSource(impl: ConfigRemoteDataSourceImpl): ConfigDataSourceContract.Remote = impl

    @Singleton
    @Provides
    fun provideAdsRemoteDataSource(impl: AdsRemoteDataSourceImpl): AdsRemoteDataSource = impl

    @Singleton
    @Provides
    fun provideAuthorizationRemoteDataSource(impl: AuthorizationRemoteDataSourceImpl): AuthorizationRemoteDataSource = impl

    @Singleton
    @Provides
    fun provideAbTestGroupRemoteDataSource(impl: AbTestGroupsRemoteDataSourceImpl): AbTestGroupContract.Remote = impl

    @Singleton
    @Provides
    fun provideCommentRemoteDataSource(impl: CommentRemoteDataSourceImpl): CommentRemoteDataSource = impl

    @Singleton
    @Provides
    fun provideConversationRemoteDataSource(impl: ConversationRemoteDataSourceImpl): ConversationRemoteDataSource = impl

    /**
     * To swap an implementation, change the parameter type here; callers that ask for the
     * interface are unaffected.
     */
    @Singleton
    @Provides
    fun provideProfileRemoteDataSource(impl: ProfileRemoteDataSourceImpl): ProfileDataSourceContract.Remote = impl

    @Singleton
    @Provides
    fun provideNotificationsRemoteDataSource(impl: NotificationsRemoteDataSourceImpl): NotificationsDataSourceContract.Remote = impl

    @Singleton
    @Provides
    fun provideAnalyticsRemoteDataSource(impl: AnalyticsRemoteDataSourceImpl): AnalyticsRemoteDataSource = impl
}
