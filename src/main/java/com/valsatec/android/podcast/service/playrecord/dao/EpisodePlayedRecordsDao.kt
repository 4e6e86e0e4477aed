/*
 * Reads and writes the played-episode records: an insert replaces any row with the same podcast
 * and episode, paging returns the most recently updated first, and getAll can be observed.
 */
package com.valsatec.android.podcast.service.playrecord.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord

@Dao
interface EpisodePlayedRecordsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(record: EpisodePlayedRecord)

    @Query("DELETE FROM episode_played_records")
    fun deleteAll()

    /**
     * With offset 20 and limit 10, this returns the 21st to 30th most recently updated records.
     */
    @Query("SELECT * FROM episode_played_records ORDER BY last_update DESC LIMIT :limit OFFSET :offset")
    fun get(offset: Int, limit: Int): List<EpisodePlayedRecord>

    @Query("SELECT * FROM episode_played_records")
    fun getAll(): LiveData<List<EpisodePlayedRecord>>
}
