/*
 * A Room DAO for follow entries keyed by an id together with a FollowType. Reads come either as
 * LiveData for observers or as one-shot suspend calls, and every write is a suspend call. The
 * methods ending in AndGetPreviousState each read the row and then change it inside one
 * transaction, and return the row as it was before the change. insertOrUpdateDisplayNameAndImage
 * fills in a display name and image only when the row lacks them. The companion object builds the
 * SQL for a cleanup trigger that deletes old rows whenever a row is inserted.
 */
package com.valsatec.android.podcast.follow.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.NotificationFrequency

@Dao
internal interface FollowDbItemDao {
    /**
     * Rows without a display name are left out, so an item inserted only by follow state never
     * shows here. At most count rows come back.
     */
    @Query("SELECT * FROM FollowDbItem WHERE type=:type AND isFollowed=\"TRUE\" AND displayName IS NOT NULL ORDER BY updateTime DESC LIMIT :count")
    fun getLatestUpdatedFollowed(count: Int, type: FollowType): LiveData<List<FollowDbItem>>

    @Query("SELECT * FROM FollowDbItem WHERE id=:itemId AND type=:type")
    fun getLiveData(itemId: String, type: FollowType): LiveData<FollowDbItem?>

    @Query("SELECT * FROM FollowDbItem WHERE id=:itemId AND type=:type")
    suspend fun get(itemId: String, type: FollowType): FollowDbItem?

    @Query("UPDATE FollowDbItem SET count=count+1, isFollowed=\"TRUE\", updateTime=:updateTime WHERE id=:itemId AND type=:type")
    suspend fun follow(itemId: String, type: FollowType, updateTime: Long = System.currentTimeMillis())

    @Transaction
    suspend fun followAndGetPreviousState(itemId: String, type: FollowType, updateTime: Long = System.currentTimeMillis()): FollowDbItem? {
        val state = get(itemId, type)

        follow(itemId, type, updateTime)

        return state
    }


    @Update
    suspend fun update(item: FollowDbItem)

    @Query("UPDATE FollowDbItem SET notificationFrequency=:notificationFrequency, updateTime=:updateTime WHERE id=:itemId AND type=:type")
    suspend fun updateNotificationFrequency(itemId: String, type: FollowType, notificationFrequency: NotificationFrequency, updateTime: Long = System.currentTimeMillis())

    @Transaction
    suspend fun updateNotificationFrequencyAndGetPreviousState(itemId: String, type: FollowType, notificationFrequency: NotificationFrequency, updateTime: Long = System.currentTimeMillis()): FollowDbItem? {
        val state = get(itemId, type)

        updateNotificationFrequency(itemId, type, notificationFrequency, updateTime)

        return state
    }

    /**
     * MAX stops count from going below zero: 3 becomes 2, and 0 stays 0.
     */
    @Query("UPDATE FollowDbItem SET count=MAX(count-1, 0), isFollowed=\"FALSE\", updateTime=:updateTime WHERE id=:itemId AND type=:type")
    suspend fun unfollow(itemId: String, type: FollowType, updateTime: Long = System.currentTimeMillis())

    @Transaction
    suspend fun unfollowAndGetPreviousState(itemId: String, type: FollowType, updateTime: Long = System.currentTimeMillis()): FollowDbItem? {
        val state = get(itemId, type)

        unfollow(itemId, type, updateTime)

        return state
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg item: FollowDbItem)

    @Query("UPDATE FollowDbItem SET displayName=:displayName, imageUrl=:imageUrl WHERE id=:itemId AND type=:type")
    suspend fun updateDisplayNameAndImage(itemId: String, type: FollowType, displayName: String, imageUrl: String?)

    /**
     * Only a missing row is inserted. A row whose displayName is null gets the name and image. A
     * row that already has a name is left unchanged.
     */
    suspend fun insertOrUpdateDisplayNameAndImage(itemId: String, type: FollowType, displayName: String, imageUrl: String?) {
        val followDbItem = get(itemId, type)

        //have entry but no display name = update
        if (followDbItem != null && followDbItem.displayName == null) {
            updateDisplayNameAndImage(itemId, type, displayName, imageUrl)
            return
        }

        //no entry = create
        if (followDbItem == null) {
            insert(FollowDbItem(itemId, type, displayName, null, imageUrl, -1, FollowState.UNKNOWN, NotificationFrequency.UNKNOWN, -1L))
            return
        }

        //else do nothing
        return
    }

    @Query("DELETE FROM FollowDbItem")
    suspend fun deleteAll()

    @Query("DELETE FROM FollowDbItem WHERE type in (:types)")
    suspend fun deleteTypes(types: List<FollowType>)

    companion object {
        // The cutoff is worked out once, when this function is called, and written into the SQL as
        // a fixed number. For example, a ttl of 86400000 called at time t deletes rows whose
        // updateTime is below t-86400000 on every later insert, with no rolling window. Rows with
        // updateTime of 0 or less are never deleted.
        internal fun getClearUpTrigger(timeToLiveMs: Long): String {
            val timeToLiveTimestamp = System.currentTimeMillis() - timeToLiveMs
            return """CREATE TRIGGER clear_up_outdated_items AFTER INSERT ON FollowDbItem
                    BEGIN
                      DELETE FROM FollowDbItem WHERE updateTime > 0 AND updateTime < $timeToLiveTimestamp;
                    END;
            """.trimMargin()
        }
    }
}
