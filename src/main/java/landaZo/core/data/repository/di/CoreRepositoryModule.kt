/*
 * Dagger module that binds each domain repository interface to its data-layer implementation and
 * also supplies the ValidationTimeHandler. Most methods receive the implementation, which Dagger
 * builds through its injectable constructor, and return that same object typed as the interface,
 * so injecting UserRepository yields a UserRepositoryImpl. Every binding except the
 * conversation-typing one carries Singleton, so each consumer in a component shares one instance.
 */
package landaZo.core.data.repository.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.repository.AbTestGroupRepositoryImpl
import landaZo.core.data.repository.AdsRepositoryImpl
import landaZo.core.data.repository.AnalyticsRepositoryImpl
import landaZo.core.data.repository.AuthorizationRepositoryImpl
import landaZo.core.data.repository.CommentRepositoryImpl
import landaZo.core.data.repository.ConfigRepositoryImpl
import landaZo.core.data.repository.ConversationRepositoryImpl
import landaZo.core.data.repository.ConversationTypingRepositoryImpl
import landaZo.core.data.repository.NotificationsRepositoryImpl
import landaZo.core.data.repository.ProfileRepositoryImpl
import landaZo.core.data.repository.UserRepositoryImpl
import landaZo.core.data.repository.ValidationTimeHandler
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
import landaZo.core.domain.repository.AbTestGroupRepository
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AnalyticsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.ConversationTypingRepository
import landaZo.core.domain.repository.NotificationsRepository
import landaZo.core.domain.repository.ProfileRepository
import landaZo.core.domain.repository.UserRepository

@Module
internal class CoreRepositoryModule {
    @Singleton
    @Provides
    fun provideUserRepository(impl: UserRepositoryImpl): UserRepository = impl

    /**
     * This handler is built directly instead of being injected. Its isStillValid accepts a fetch
     * time only if the elapsed milliseconds fall in [0, 900000). A fetch 10 minutes ago gives
     * 600000 and passes, a fetch 15 minutes ago gives 900000 and fails, and a fetch time in the
     * future gives a negative value and fails.
     */
    @Singleton
    @Provides
    fun provideValidationTimeHandler(): ValidationTimeHandler = ValidationTimeHandler()

    @Singleton
    @Provides
    fun provideConfigRepository(impl: ConfigRepositoryImpl): ConfigRepository = impl

    @Singleton
    @Provides
    fun provideAdsRepository(impl: AdsRepositoryImpl): AdsRepository = impl

    @Singleton
    @Provides
    fun provideAuthorizationRepository(impl: AuthorizationRepositoryImpl): AuthorizationRepository = impl

    @Singleton
    @Provides
    fun provideAbTestGroupRepository(impl: AbTestGroupRepositoryImpl): AbTestGroupRepository = impl

    @Singleton
    @Provides
    fun provideCommentRepository(impl: CommentRepositoryImpl): CommentRepository = impl

    @Singleton
    @Provides
    fun provideConversationRepository(impl: ConversationRepositoryImpl): ConversationRepository = impl

    @Singleton
    @Provides
    fun provideProfileRepository(impl: ProfileRepositoryImpl): ProfileRepository = impl

    /**
     * This binding is unscoped and the implementation is constructed by hand, so each injection
     * point gets its own ConversationTypingRepositoryImpl over the
     * ConversationTypingLocalDataSource that the graph supplies.
     */
    @Provides
    fun provideConversationTypingRepository(localDataSource: ConversationTypingLocalDataSource): ConversationTypingRepository =
        ConversationTypingRepositoryImpl(localDataSource)

    @Singleton
    @Provides
    fun provideNotificationsRepository(impl: NotificationsRepositoryImpl): NotificationsRepository = impl

    @Singleton
    @Provides
    fun provideAnalyticsRepository(impl: AnalyticsRepositoryImpl): AnalyticsRepository = impl
}
