/*
 * Declares the SDK's dependency graph as a set of injection methods and a builder. Each inject
 * method takes the SDK manager, or one base screen typed by its view model, and fills that
 * object's injected members. A screen must be handed to the method that matches its view model
 * type. Callers build the graph through the nested builder, then call the inject method that fits
 * the object being set up.
 */
package landaZo.core.di

import landaZo.core.LandaZoSdkManager
import landaZo.core.android.di.AndroidModule
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.cache.di.LocalModule
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.repository.di.CoreRepositoryModule
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationViewModel
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel
import landaZo.core.presentation.flow.login.LoginViewModel
import landaZo.core.presentation.flow.notifications.NotificationsViewModel
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel
import landaZo.core.presentation.flow.profile.ProfileViewModel
import landaZo.core.presentation.flow.settings.SettingsViewModel

/**
 * The comments SDK's object graph: fills the injected fields of the SDK manager and its screens.
 */
internal interface CoreComponent {
    /**
     * The plain fragment method is for PreConversationViewModel screens; the conversation fragment
     * goes through injectFullFragment instead.
     */
    fun injectFragment(fragment: BaseMvvmFragment<PreConversationViewModel>)

    fun injectFullFragment(fragment: BaseMvvmFragment<ConversationFragmentViewModel>)

    /**
     * Fills the SDK manager's own injected members.
     */
    fun injectLandaZo(landaZo: LandaZoSdkManager)

    fun injectSettingsActivity(activity: BaseMvvmActivity<SettingsViewModel>)

    /**
     * The conversation activity and its fragment are injected separately, each with its own view
     * model type.
     */
    fun injectConversationActivity(activity: BaseMvvmActivity<ConversationActivityViewModel>)

    fun injectCommentCreationActivity(activity: BaseMvvmActivity<CommentCreationViewModel>)

    fun injectProfileActivity(activity: BaseMvvmActivity<ProfileViewModel>)

    fun injectLoginActivity(activity: BaseMvvmActivity<LoginViewModel>)

    fun injectNotificationActivity(activity: BaseMvvmActivity<NotificationsViewModel>)

    /** Takes the modules the graph is built from; only the Android module must be given. */
    interface Builder {
        fun androidModule(androidModule: AndroidModule): Builder

        fun networkModule(networkModule: NetworkModule): Builder

        fun remoteModule(coreRemoteModule: CoreRemoteModule): Builder

        fun repositoryModule(coreRepositoryModule: CoreRepositoryModule): Builder

        fun serviceModule(coreServiceModule: CoreServiceModule): Builder

        fun localModule(localModule: LocalModule): Builder

        // Called after the module setters; each setter returns the builder, so the calls chain.
        fun build(): CoreComponent
    }
}
