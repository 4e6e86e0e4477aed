package landaZo.core.data.repository

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.NotificationsRepository

internal class NotificationsRepositoryImpl @Inject constructor(
    private val localDataSource: NotificationsDataSourceContract.Local,
    private val remoteDataSource: NotificationsDataSourceContract.Remote
) : NotificationsRepository {
    override fun observeNotificationCounter(): LiveData<NotificationCounter> = localDataSource.observeNotificationCounter()
}
