/*
 * Dagger module that binds each local data source contract to a single application-scoped
 * instance. Some implementations are built here with no-argument constructors. The rest arrive
 * through their @Inject constructors and are returned as their contract type. The conversation
 * cache is one instance that serves both as ConversationCache and as CommentLocalDataSource.
 */
package landaZo.core.data.cache.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl
import landaZo.core.data.cache.datasource.AuthorizationLocalDataSourceImpl
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl
import landaZo.core.data.cache.datasource.ConversationTypingLocalDataSourceImpl
import landaZo.core.data.cache.datasource.NotificationsLocalDataSourceImpl
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl
import landaZo.core.data.cache.service.ConversationCache
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.data.source.user.UserDataSourceContract

@Module
internal class LocalModule {

    @Singleton
    @Provides
    fun provideAuthLocalDataSource(): AuthorizationLocalDataSource =
        AuthorizationLocalDataSourceImpl()

    @Singleton
    @Provides
    fun provideConversationCache(): ConversationCache = ConversationCache()

    @Singleton
    @Provides
    fun provideConversationTypingLocalDataSource(): ConversationTypingLocalDataSource =
        ConversationTypingLocalDataSourceImpl()

    @Singleton
    @Provides
    fun provideNotificationLocalDataSource(): NotificationsDataSourceContract.Local =
        NotificationsLocalDataSourceImpl()

    @Singleton
    @Provides
    fun provideAbTestGroupLocalDataSource(abTestGroupLocalDataSourceImpl: AbTestGroupLocalDataSourceImpl): AbTestGroupContract.Local {
        return abTestGroupLocalDataSourceImpl
    }

    @Singleton
    @Provides
    fun provideAdsLocalDataSource(adsLocalDataSourceImpl: AdsLocalDataSourceImpl): AdsLocalDataSource {
        return adsLocalDataSourceImpl
    }

    @Singleton
    @Provides
    fun provideConfigLocalDataSource(configLocalDataSourceImpl: ConfigLocalDataSourceImpl): ConfigDataSourceContract.Local {
        return configLocalDataSourceImpl
    }

    /**
     * Takes the singleton from provideConversationCache, so callers of either type share one
     * cache.
     */
    @Singleton
    @Provides
    fun provideConversationLocalDataSource(conversationCache: ConversationCache): CommentLocalDataSource =
        conversationCache

    /**
     * Follows the same pattern as the config and A/B test bindings: the scope lives here, which
     * gives every UserDataSourceContract.Local consumer the same cachedUser.
     */
    @Singleton
    @Provides
    fun provideUserLocalDataSource(userLocalDataSourceImpl: UserLocalDataSourceImpl): UserDataSourceContract.Local {
        return userLocalDataSourceImpl
    }
}
