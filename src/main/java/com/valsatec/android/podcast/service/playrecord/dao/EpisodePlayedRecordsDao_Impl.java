/*
 * Stores and reads per-episode playback progress in the episode_played_records table through Room.
 * Writes go through insertRecord, which overwrites any row that conflicts on the table's key, and
 * deleteAll, which clears the table; each runs its statement inside a transaction. Reads come
 * either as a one-shot page ordered newest-first by last_update, or as LiveData over the whole
 * table that Room's invalidation tracker re-queries after that table changes. The blocking methods
 * assert they are not inside a suspending transaction before touching the database.
 */
package com.valsatec.android.podcast.service.playrecord.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EpisodePlayedRecordsDao_Impl implements EpisodePlayedRecordsDao {
  private final RoomDatabase __db;

  // Binds the four record fields in the same order as the column list in createQuery, so the two
  // must change together.
  private final EntityInsertionAdapter<EpisodePlayedRecord> __insertionAdapterOfEpisodePlayedRecord;

  // One compiled DELETE statement reused across calls; deleteAll must pair each acquire with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EpisodePlayedRecordsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpisodePlayedRecord = new EntityInsertionAdapter<EpisodePlayedRecord>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns a second record for the same key into an update of its progress and
        // timestamp instead of a constraint failure.
        return "INSERT OR REPLACE INTO `episode_played_records` (`podcast_id`,`episode_id`,`progress`,`last_update`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final EpisodePlayedRecord value) {
        stmt.bindString(1, value.getPodcastId());
        stmt.bindString(2, value.getEpisodeId());
        stmt.bindLong(3, value.getProgressMillis());
        stmt.bindLong(4, value.getLastUpdateTimeMillis());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM episode_played_records";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to a String or long.
    return Collections.emptyList();
  }

  @Override
  public void insertRecord(final EpisodePlayedRecord record) {
    // Fails fast if called from inside a coroutine-style transaction, where this blocking call
    // could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEpisodePlayedRecord.insert(record);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns to the pool even when the
      // delete or commit throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EpisodePlayedRecord> get(final int offset, final int limit) {
    // Ordering by last_update DESC means offset 0 is the most recently updated record.
    final String _sql = "SELECT * FROM episode_played_records ORDER BY last_update DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // LIMIT is bound first even though the method takes offset first; get(20, 10) binds 10 then 20
    // and returns rows 21 to 30 of the newest-first list.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
      final int _cursorIndexOfProgressMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfLastUpdateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // Presized to the row count so the list does not grow while the cursor is copied.
      final List<EpisodePlayedRecord> _result = new ArrayList<EpisodePlayedRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EpisodePlayedRecord _item;
        final String _tmpPodcastId;
        _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
        final String _tmpEpisodeId;
        _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
        final long _tmpProgressMillis;
        _tmpProgressMillis = _cursor.getLong(_cursorIndexOfProgressMillis);
        final long _tmpLastUpdateTimeMillis;
        _tmpLastUpdateTimeMillis = _cursor.getLong(_cursorIndexOfLastUpdateTimeMillis);
        _item = new EpisodePlayedRecord(_tmpPodcastId,_tmpEpisodeId,_tmpProgressMillis,_tmpLastUpdateTimeMillis);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query object only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<EpisodePlayedRecord>> getAll() {
    final String _sql = "SELECT * FROM episode_played_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable on a background executor while the LiveData is observed, and runs it
    // again after writes to episode_played_records; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"episode_played_records"}, false, new Callable<List<EpisodePlayedRecord>>() {
      @Override
      @Nullable
      public List<EpisodePlayedRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcast_id");
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
          final int _cursorIndexOfProgressMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfLastUpdateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<EpisodePlayedRecord> _result = new ArrayList<EpisodePlayedRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EpisodePlayedRecord _item;
            final String _tmpPodcastId;
            _tmpPodcastId = _cursor.getString(_cursorIndexOfPodcastId);
            final String _tmpEpisodeId;
            _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            final long _tmpProgressMillis;
            _tmpProgressMillis = _cursor.getLong(_cursorIndexOfProgressMillis);
            final long _tmpLastUpdateTimeMillis;
            _tmpLastUpdateTimeMillis = _cursor.getLong(_cursorIndexOfLastUpdateTimeMillis);
            _item = new EpisodePlayedRecord(_tmpPodcastId,_tmpEpisodeId,_tmpProgressMillis,_tmpLastUpdateTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every re-query of this LiveData, so it is released only when
        // the callable itself is finalized.
        _statement.release();
      }
    });
  }
}
