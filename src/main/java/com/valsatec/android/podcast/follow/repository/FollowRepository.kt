/*
 * Keeps a local database of followed items in step with a follow server for the logged-in user,
 * and clears that cache when the user logs out or changes. initUserProfile must run first, since
 * currentUser and checkSameUser read the profile it stores. getFollowItem returns a live row at
 * once and, when the row is stale and no refresh is pending, starts a background refresh that asks
 * the server for follow state and count in parallel and merges the answer into the row. Create and
 * delete write an optimistic local change before the server call and restore the earlier row on
 * failure, while pendingRefreshKeys keeps one refresh per item in flight.
 */
package com.valsatec.android.podcast.follow.repository

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import com.valsatec.android.podcast.core.PCTCore
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.follow.db.FollowDatabase
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.db.FollowDbItemDao
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItem
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.model.FollowedItemUpdateInput
import com.valsatec.android.podcast.follow.model.MyFollowedItem
import com.valsatec.android.podcast.follow.model.MyFollowing
import com.valsatec.android.podcast.follow.model.NotificationFrequency
import com.valsatec.android.podcast.follow.model.RecommendedFollowedItem
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FollowRepository {

    /**
     * Thrown by checkSameUser when the given profile no longer equals the current live value.
     */
    class UserProfileInconsistencyException : Exception("not same user")

    /**
     * Used by every public suspend call and by the user-change job; background refreshes run on
     * scope, which keeps Dispatchers.IO.
     */
    @VisibleForTesting
    var coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Long-lived scope for refreshes; the SupervisorJob keeps one failed refresh from cancelling
     * the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keys from dbKey for items whose refresh is in flight; a concurrent set because callers and
     * refresh coroutines touch it from different threads.
     */
    internal val pendingRefreshKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Reading it before initUserProfile throws UninitializedPropertyAccessException.
     */
    internal lateinit var userProfile: LiveData<PCTUserProfile>

    internal val database: FollowDatabase by lazy {
        FollowDatabase.getDatabase(PCTCore.getContext())
    }

    internal val prefs: FollowPreferences by lazy {
        FollowPreferences(PCTCore.getContext())
    }

    internal val client: FollowApiClient by lazy {
        FollowApiClient()
    }

    /**
     * The type's string form, a semicolon, then the id, so the same id under two types gives two
     * keys.
     */
    private fun dbKey(itemId: String, type: FollowType): String = "${type};${itemId}"

    /**
     * observeForever has to be called on the main thread, and the observer is never removed, so
     * every later profile value reaches onUserProfileChanged.
     */
    internal fun initUserProfile(user: LiveData<PCTUserProfile>) {
        userProfile = user
        user.observeForever {
            onUserProfileChanged(it)
        }
    }

    /**
     * Throws when there is no profile or the user is not logged in, so callers fail before
     * touching the database or the server.
     */
    internal val currentUser: PCTUserProfile
        get() {
            val user = userProfile.value
            if (user == null || user == PCTUserProfile.NONE_LOGIN_USER) {
                throw IllegalStateException("none login")
            }
            return user
        }

    /**
     * A row is stale when missing, of unknown state, carrying the -1 count marker, or with
     * updateTime below 600000; rows built by refresh for an item with no row get -1 there, while
     * toDbItem rows carry the current time.
     */
    private fun isStale(item: FollowDbItem?): Boolean =
        item == null
                || item.isFollowed == FollowState.UNKNOWN
                || item.count < 0
                || item.updateTime < 600000L

    /**
     * A logged-out user or null guid clears prefs and every row; for a logged-in user isSameUser
     * is read before setUserId, so the check compares with the previous user and only a different
     * user wipes the cache.
     */
    private fun onUserProfileChanged(user: PCTUserProfile) {
        CoroutineScope(SupervisorJob() + coroutineDispatcher).launch(CoroutineExceptionHandler { _, throwable ->
            Log.e("FollowRepository", "Error at onUserProfileChanged", throwable)
        }) {
            val userId = user.guid
            if (user == PCTUserProfile.NONE_LOGIN_USER || userId == null) {
                prefs.clearUser()
                database.followDbItemDao().deleteAll()
            } else {
                val isLastUser = prefs.isSameUser(userId)
                prefs.setUserId(userId)
                if (!isLastUser) {
                    database.followDbItemDao().deleteAll()
                }
            }
        }
    }

    /**
     * Returns as soon as the job is launched; the row changes later through dao, which
     * getFollowItem's live data shows.
     */
    internal suspend fun refreshItem(
        dao: FollowDbItemDao,
        itemId: String,
        type: FollowType,
        displayName: String?,
        imageUrl: String?,
        alias: String?
    ) {
        val statusKey = dbKey(itemId, type)
        // The handler sees only failures that escape the job; it still drops the key so a later
        // call can retry.
        scope.launch(CoroutineExceptionHandler { _, throwable ->
            if (throwable !is CancellationException) {
                Log.e("FollowRepository", "Error at refreshItem, $itemId, $type", throwable)
            }
            pendingRefreshKeys.remove(statusKey)
        }) {
            Log.d("FollowRepository", "Start refresh item: $itemId, $type, $statusKey")
            val beforeItem = dao.get(itemId, type)
            val item = getRefreshedDbItem(scope, itemId, type, beforeItem, displayName, imageUrl, alias)
            Log.d("FollowRepository", "Get refreshed item: $item")
            // The answer is in, so a later getFollowItem (another user's, too) may refresh again.
            pendingRefreshKeys.remove(statusKey)
            // Null means both server calls failed, so the stored row is left as it was.
            item ?: return@launch
            // The row is read again after the network calls because a create or delete may have
            // changed it meanwhile. Only the server-derived fields are overwritten, and the stored
            // display fields are kept; an item without a row gets one.
            val refreshedItem = dao.get(itemId, type)
                ?.copy(
                    isFollowed = item.isFollowed,
                    notificationFrequency = item.notificationFrequency,
                    count = item.count,
                    updateTime = item.updateTime
                )
                ?: item
            dao.insert(refreshedItem)
            Log.d("FollowRepository", "Complete refresh item: $itemId, $type, $statusKey")
        }
    }

    /**
     * Called before and after network work so results fetched for one session are not written
     * after the user has changed.
     */
    internal fun checkSameUser(user: PCTUserProfile) {
        if (user != userProfile.value) {
            throw UserProfileInconsistencyException()
        }
    }

    /**
     * Rows from the my-following list are marked followed and stamped with the current time, so
     * isStale does not refresh them.
     */
    private fun toDbItem(item: MyFollowedItem) =
        FollowDbItem(
            id = item.id,
            type = item.type,
            displayName = item.displayName,
            alias = item.alias,
            imageUrl = item.imageUrl,
            count = item.followingCount,
            isFollowed = FollowState.TRUE,
            notificationFrequency = item.notificationFrequency,
            updateTime = System.currentTimeMillis()
        )

    /**
     * Both requests start at once; a failed confirmation becomes UNKNOWN and a failed count
     * becomes -1, and null is returned only when both fail.
     */
    private suspend fun getRefreshedDbItem(
        scope: CoroutineScope,
        itemId: String,
        type: FollowType,
        staleItem: FollowDbItem?,
        displayName: String?,
        imageUrl: String?,
        alias: String?
    ): FollowDbItem? {
        Log.d("FollowRepository", "start getRefreshedDbItem for $itemId, $type")
        // An empty reply gives null, which is treated like a failed call.
        val getConfirmation = scope.async {
            client.getFollowingConfirmation(listOf(itemId)).firstOrNull()
        }
        val getCount = scope.async {
            client.getFollowingCount(itemId).count
        }

        val confirmation: FollowedItem? = try {
            getConfirmation.await()
        } catch (e: Exception) {
            if (e !is CancellationException) {
                Log.e("FollowRepository", "Error at getConfirmation", e)
            }
            null
        }

        val followState = if (confirmation != null) {
            if (confirmation.isFollowed) {
                FollowState.TRUE
            } else {
                FollowState.FALSE
            }
        } else {
            FollowState.UNKNOWN
        }

        val notificationFrequency = confirmation?.notificationFrequency ?: NotificationFrequency.UNKNOWN

        val count = try {
            getCount.await()
        } catch (e: Exception) {
            if (e !is CancellationException) {
                Log.e("FollowRepository", "Error at getCount", e)
            }
            -1
        }

        // If only one call fails, a row is still built, e.g. a known TRUE state with count -1.
        if (followState == FollowState.UNKNOWN && count == -1) {
            // Fail to get info from server
            return null
        }

        return FollowDbItem(
            id = itemId,
            type = type,
            displayName = staleItem?.displayName ?: displayName,
            alias = staleItem?.alias ?: alias,
            imageUrl = staleItem?.imageUrl ?: imageUrl,
            count = if (count != -1 && followState == FollowState.TRUE) {
                // A followed item never shows 0: a server count of 0 becomes 1, while a failed
                // count of -1 stays -1 because this branch is skipped.
                count.coerceAtLeast(1)
            } else {
                count
            },
            isFollowed = followState,
            notificationFrequency = notificationFrequency,
            updateTime = staleItem?.updateTime ?: -1L
        )
    }

    /**
     * @param displayName optional
     * @param imageUrl optional
     */
    suspend fun getFollowItem(
        itemId: String,
        type: FollowType,
        displayName: String? = null,
        imageUrl: String? = null,
        alias: String? = null
    ) = withContext(coroutineDispatcher) {
        val dao = database.followDbItemDao()
        // Read only for its check: a logged-out caller gets an exception instead of live data.
        val user = currentUser
        val statusKey = dbKey(itemId, type)
        val liveData = dao.getLiveData(itemId, type)
        // A cheap check that skips the database read while a refresh is already running.
        if (pendingRefreshKeys.contains(statusKey)) {
            return@withContext liveData
        }

        val beforeItem = dao.get(itemId, type)
        if (!isStale(beforeItem)) {
            return@withContext liveData
        }

        // add is atomic, so when two callers both pass the checks above, only one starts the
        // refresh.
        if (!pendingRefreshKeys.add(statusKey)) {
            return@withContext liveData
        }
        refreshItem(
            dao,
            itemId,
            type,
            displayName,
            imageUrl,
            alias
        )
        return@withContext liveData
    }

    /**
     * Support paginization
     */
    suspend fun getMyFollowing(
        offset: Int,
        count: Int,
        site: String? = null,
        types: List<FollowType>
    ): MyFollowing? = withContext(coroutineDispatcher) {
        val requestUser = currentUser
        // Checked again after the request so a reply for a user who has since switched is not
        // cached.
        checkSameUser(requestUser)
        val data = client.getMyFollowing(
            offset,
            count,
            site,
            types
        )

        if (data != null) {
            requestUser.also { user ->
                checkSameUser(user)
                // Only the first page replaces the whole table; later pages are returned but not
                // stored.
                if (offset == 0) {
                    database.followDbItemDao().let { dao ->
                        dao.deleteAll()

                        data.items.forEach { item ->
                            kotlin.runCatching {
                                dao.insert(toDbItem(item))
                            }
                        }
                    }
                }
            }

        }

        data
    }

    fun getLatestUpdatedFollowed(
        count: Int,
        type: FollowType
    ): LiveData<List<FollowDbItem>> =
        database.followDbItemDao().getLatestUpdatedFollowed(count, type)

    suspend fun getRecommendedFollowedItems(): Map<FollowType, List<RecommendedFollowedItem>> =
        withContext(coroutineDispatcher) {
            // A type whose list is null maps to an empty list.
            client.getRecommendedFollowedItems().mapValues { it.value.orEmpty() }
        }

    suspend fun createFollowedItem(itemInput: FollowedItemInput) = withContext(coroutineDispatcher) {
        checkSameUser(currentUser)

        val dao = database.followDbItemDao()

        // The local row is updated (or made) before the server call so observers see the follow at
        // once. For example, a stored count of 4 shows as 5.
        val prev = dao.get(itemInput.id, itemInput.type)
        dao.insert(
            (prev ?: FollowDbItem(itemInput.id, itemInput.type)).copy(
                isFollowed = FollowState.TRUE,
                count = (prev?.count ?: 0) + 1
            )
        )
        // With no earlier row, the rollback marks the item unknown with count -1, so isStale
        // treats it as stale and the next getFollowItem refreshes it.
        val rollback = prev ?: FollowDbItem(itemInput.id, itemInput.type).copy(
            isFollowed = FollowState.UNKNOWN,
            count = -1
        )

        val requestUser = currentUser
        var isUpdatedSuccess = false
        // Restores the previous db item, or marks a new one as unknown, when the server request fails
        val action: suspend () -> Unit = {
            try {
                checkSameUser(requestUser)
                val ret = client.createFollowedItem(itemInput)
                if (!ret) {
                    dao.update(rollback)
                }
                // The result is false when the server says no or anything throws, including a user
                // change caught by checkSameUser, and each of those cases writes the rollback.
                isUpdatedSuccess = ret
            } catch (e: Exception) {
                dao.update(rollback)
            }
        }
        action()
        isUpdatedSuccess
    }

    /**
     * The notification frequency is written locally first with no rollback, and whatever the
     * client returns or throws goes straight to the caller.
     */
    suspend fun updateFollowedItem(itemInput: FollowedItemUpdateInput) = withContext(coroutineDispatcher) {
        checkSameUser(currentUser)
        val dao = database.followDbItemDao()
        val prev = dao.get(itemInput.id, itemInput.type)
        dao.update(
            (prev ?: FollowDbItem(itemInput.id, itemInput.type)).copy(
                notificationFrequency = itemInput.notificationFrequency
            )
        )
        client.updateFollowedItem(itemInput)
    }

    suspend fun deleteFollowedItem(itemId: String, type: FollowType) = withContext(coroutineDispatcher) {
        checkSameUser(currentUser)
        val dao = database.followDbItemDao()
        val prev = dao.get(itemId, type)
        val prevState = prev?.isFollowed ?: FollowState.UNKNOWN
        // A row in unknown state is left alone; otherwise it is marked unfollowed, e.g. a count of
        // 5 becomes 4, and with no row the count becomes -1.
        if (prev == null || prevState != FollowState.UNKNOWN) {
            dao.update(
                (prev ?: FollowDbItem(itemId, type)).copy(
                    isFollowed = FollowState.FALSE,
                    count = (prev?.count ?: 0) - 1
                )
            )
        }

        val requestUser = currentUser
        var isUpdatedSuccess = false
        // Restores the previous db item when the server request fails
        val action: suspend () -> Unit = {
            try {
                checkSameUser(requestUser)
                val ret = client.deleteFollowedItem(itemId)
                // Only an existing earlier row can be restored; when there was none, nothing is
                // rolled back.
                if (!ret) {
                    prev?.let {
                        dao.update(it)
                    }
                }
                isUpdatedSuccess = ret
            } catch (e: Exception) {
                prev?.let {
                    dao.update(it)
                }
            }
        }
        action()
        isUpdatedSuccess
    }
}
