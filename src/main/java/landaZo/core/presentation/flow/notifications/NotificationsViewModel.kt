/*
 * Loads a conversation's notifications once the post id is set, and marks a notification read when
 * an unread one is clicked. Both requests return a full list, and only a Success response replaces
 * what notificationsLiveData holds. The unread counter is taken directly from the counter use
 * case's observable.
 */
package landaZo.core.presentation.flow.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetNotificationsUseCase
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * The notifications screen: the user's notifications of a conversation, marking one read when it is
 * opened, and the unread counter.
 */
internal class NotificationsViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    getConfigUseCase: GetConfigUseCase,
    resourceProvider: ResourceProvider,
    observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val markNotificationAsReadUseCase: MarkNotificationAsReadUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Nothing here writes to it; it follows whatever the counter use case publishes.
     */
    val notificationCounterLiveData: LiveData<NotificationCounter> = observeNotificationCounterUseCase.observable

    val notificationsLiveData = MutableLiveData<List<Notification>>()

    override fun onPostIdSetup(postId: String) {
        // The base setup runs first, then this post's list is loaded.
        super.onPostIdSetup(postId)
        execute {
            showNotifications(getNotificationsUseCase.execute(postId))
        }
    }

    fun onNotificationClicked(notification: Notification) {
        // Clicking a notification that is already read sends no request.
        if (notification.read) return
        execute {
            // The mark-read response is itself the new list, so no separate reload is needed.
            showNotifications(markNotificationAsReadUseCase.execute(currentPostId, notification.id))
        }
    }

    private fun showNotifications(response: LandaZoResponse<List<Notification>>) {
        // A non-success response is dropped, leaving the last list on screen.
        if (response is LandaZoResponse.Success) {
            notificationsLiveData.postValue(response.data)
        }
    }
}
