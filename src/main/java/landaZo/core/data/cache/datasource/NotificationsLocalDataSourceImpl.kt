/*
 * Keeps the latest notification counter in LiveData, which starts empty, so observers get nothing
 * until the first update.
 */
package landaZo.core.data.cache.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.NotificationCounter

internal class NotificationsLocalDataSourceImpl : NotificationsDataSourceContract.Local {

    private val notificationCounter = MutableLiveData<NotificationCounter>()

    override fun observeNotificationCounter(): LiveData<NotificationCounter> = notificationCounter

    override fun updateNotificationCounter(notificationCounter: NotificationCounter) {
        // postValue delivers later on the main thread; of several quick posts only the last
        // arrives.
        this.notificationCounter.postValue(notificationCounter)
    }
}
