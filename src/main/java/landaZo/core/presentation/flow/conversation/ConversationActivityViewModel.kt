/*
 * Drives the conversation screen's notification area and title styling. The notification counter
 * relay starts as soon as the view model is built, while the show and hide signals only fire after
 * loadInitialState runs the feature check. Title styling is passed straight on to the
 * customize-view use case.
 */
package landaZo.core.presentation.flow.conversation

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.CustomizeViewUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

class ConversationActivityViewModel
@Inject constructor(
    private val observeNotificationCounterUseCase: ObserveNotificationCounterUseCase,
    private val notificationFeatureAvailabilityUseCase: NotificationFeatureAvailabilityUseCase,
    private val customizeViewUseCase: CustomizeViewUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    resourceProvider: ResourceProvider,
    getConfigUseCase: GetConfigUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    // Each check posts to exactly one of these two Unit streams, so for an observer the emission
    // itself is the decision, and no value needs to be read.
    private val showNotificationView = MutableLiveData<Unit>()
    private val hideNotificationView = MutableLiveData<Unit>()

    // The mediator posts every value from the use case's observable again; as with any
    // MediatorLiveData, the source is only observed while the mediator has an active observer.
    private val notificationCounter = MediatorLiveData<NotificationCounter>().apply {
        addSource(observeNotificationCounterUseCase.observable) { this.postValue(it) }
    }

    private fun checkNotificationFeatureAvailability() {
        // postValue is used inside execute because it may be called from any thread, unlike
        // setValue; two posts made before the main thread runs are merged into the last one.
        execute {
            if (notificationFeatureAvailabilityUseCase.isNotificationFeatureEnabled()) {
                showNotificationView.postValue(Unit)
            } else {
                hideNotificationView.postValue(Unit)
            }
        }
    }

    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }
    fun getHideNotificationViewLiveData(): LiveData<Unit> = hideNotificationView
    fun getNotificationCounterLiveData(): LiveData<NotificationCounter> = notificationCounter
    fun getShowNotificationViewLiveData(): LiveData<Unit> = showNotificationView

    // Each call repeats the availability check and posts a new show or hide signal, so calling it
    // again after a rotation sends the event again.
    fun loadInitialState() {
        checkNotificationFeatureAvailability()
    }
}
