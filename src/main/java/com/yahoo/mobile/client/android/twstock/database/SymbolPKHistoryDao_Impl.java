/*
 * Stores search histories over sets of symbols. Each symbol_pk_history row holds an id and a
 * timestamp, and pk_history_yahoo_id_mapping rows tie a history_id to each yahoo_id in that
 * history. insertHistory returns the new row id, and the finders join mapping rows back to
 * symbol_pk_history.id through history_id. Writes run inside an explicit transaction on Room's
 * transaction path. Reads create a cancellation signal and release their pooled query once the
 * cursor is closed. deleteExceedHistories trims the table to its 100 newest rows by timestamp.
 */
package com.yahoo.mobile.client.android.twstock.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the symbol_pk_history table and its pk_history_yahoo_id_mapping rows. Every call
 * goes through CoroutinesRoom, so callers suspend rather than block. Each list bound to an IN
 * clause gets one placeholder per element, at every place the query names it.
 */
public final class SymbolPKHistoryDao_Impl implements SymbolPKHistoryDao {
  /**
   * Every statement runs on this database, and its beginTransaction, setTransactionSuccessful and
   * endTransaction calls wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * With INSERT OR REPLACE, a non-zero id that already exists replaces that row instead of raising
   * a conflict error.
   */
  private final EntityInsertionAdapter<SymbolPKHistoryEntity> __insertionAdapterOfSymbolPKHistoryEntity;

  private final EntityInsertionAdapter<PKHistoryYahooIdMappingEntity> __insertionAdapterOfPKHistoryYahooIdMappingEntity;

  private final EntityDeletionOrUpdateAdapter<SymbolPKHistoryEntity> __deletionAdapterOfSymbolPKHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExceedHistories;

  public SymbolPKHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSymbolPKHistoryEntity = new EntityInsertionAdapter<SymbolPKHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `symbol_pk_history` (`id`,`timestamp`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SymbolPKHistoryEntity entity) {
        // An id of 0 becomes NULL, so SQLite generates the next id.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTimestamp());
      }
    };
    this.__insertionAdapterOfPKHistoryYahooIdMappingEntity = new EntityInsertionAdapter<PKHistoryYahooIdMappingEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A row that breaks a unique constraint replaces the existing row, so re-inserting a
        // mapping does not fail the whole batch.
        return "INSERT OR REPLACE INTO `pk_history_yahoo_id_mapping` (`history_id`,`yahoo_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PKHistoryYahooIdMappingEntity entity) {
        // The entity's search id is written into the history_id column. getYahooIdsForHistory
        // reads it back through that same column.
        statement.bindLong(1, entity.getSearchId());
        statement.bindString(2, entity.getYahooId());
      }
    };
    // Rows are matched by id alone, so the entity's timestamp has no effect on which row is
    // deleted.
    this.__deletionAdapterOfSymbolPKHistoryEntity = new EntityDeletionOrUpdateAdapter<SymbolPKHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `symbol_pk_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SymbolPKHistoryEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // One compiled statement is shared across calls. Each acquire must be paired with a release,
    // which the callers do in a finally block.
    this.__preparedStmtOfUpdateHistoryTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE symbol_pk_history SET timestamp = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteExceedHistories = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps the 100 rows with the largest timestamps and deletes the rest. For example, 103
        // rows lose their 3 oldest, and 100 or fewer rows lose nothing.
        return "\n"
                + "        DELETE FROM symbol_pk_history\n"
                + "        WHERE id NOT IN (\n"
                + "            SELECT id FROM symbol_pk_history\n"
                + "            ORDER BY timestamp DESC\n"
                + "            LIMIT 100\n"
                + "        )\n"
                + "    ";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // None of these queries needs a type converter.
    return Collections.emptyList();
  }

  @Override
  public Object insertHistory(final SymbolPKHistoryEntity pKHistoryEntitySymbol,
      final Continuation<? super Long> $completion) {
    // The true flag makes CoroutinesRoom run the callable on the database's transaction
    // dispatcher, so this write does not block the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the SQLite rowid of the inserted row. For an entity with id 0, that is the
          // newly assigned id.
          final Long _result = __insertionAdapterOfSymbolPKHistoryEntity.insertAndReturnId(pKHistoryEntitySymbol);
          // The transaction must be marked successful before endTransaction. If the insert throws,
          // this is skipped and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertHistoryYahooIdMapping(final List<PKHistoryYahooIdMappingEntity> symbols,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every element is inserted inside the one transaction, so a failure part way rolls back
          // the earlier rows. An empty list writes nothing.
          __insertionAdapterOfPKHistoryYahooIdMappingEntity.insert(symbols);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteHistories(final List<SymbolPKHistoryEntity> histories,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each history by id. Ids with no matching row delete nothing and raise no
          // error.
          __deletionAdapterOfSymbolPKHistoryEntity.handleMultiple(histories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateHistoryTimestamp(final long historyId, final long timestamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // returns it to the shared slot even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistoryTimestamp.acquire();
        // Bind order follows the SQL: timestamp fills the first placeholder and id the second. For
        // example, historyId 7 with timestamp 1000 sets row 7's timestamp to 1000. With no row 7,
        // nothing changes and no error is raised.
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, historyId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateHistoryTimestamp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteExceedHistories(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // This follows the acquire, transaction and release pattern of updateHistoryTimestamp,
        // with nothing to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExceedHistories.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteExceedHistories.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns, newest first, the histories with exactly `count` distinct mapped yahoo_ids from the
   * list, whatever other ids they also hold. For example, with [A,B] and count 2, a history mapped
   * to {A,B,C} matches and one mapped to {A} does not. A list that repeats a value cannot raise
   * the distinct count, so [A,A] with count 2 matches nothing. An empty list yields `IN ()`, which
   * SQLite accepts as matching nothing.
   */
  @Override
  public Object findPKHistoryByYahooIds(final List<String> yahooIds, final int count,
      final Continuation<? super List<SymbolPKHistoryEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT * FROM symbol_pk_history WHERE id IN (\n");
    _stringBuilder.append("            SELECT history_id FROM pk_history_yahoo_id_mapping\n");
    _stringBuilder.append("            WHERE yahoo_id IN (");
    final int _inputSize = yahooIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")\n            GROUP BY history_id\n");
    _stringBuilder.append("            HAVING COUNT(DISTINCT yahoo_id) = ?\n");
    _stringBuilder.append("        )\n        ORDER BY timestamp DESC\n    ");
    final String _sql = _stringBuilder.toString();
    // The query takes n + 1 arguments: one per list element, then the count. The count is bound
    // last because its placeholder follows the IN list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 1);
    int _argIndex = 1;
    for (String _item : yahooIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _statement.bindLong(_argIndex, count);
    // This signal goes to CoroutinesRoom so the read can be tied to cancellation of the calling
    // coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SymbolPKHistoryEntity>>() {
      @Override
      @NonNull
      public List<SymbolPKHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if the result has no column with this name, rather than reading the wrong
          // index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // getCount sizes the list up front, to avoid growing it row by row.
          final List<SymbolPKHistoryEntity> _result = new ArrayList<SymbolPKHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new SymbolPKHistoryEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTimestamp)));
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed before the pooled query is released, and the statement must not
          // be used after release.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns ids of histories whose mapping set equals the given list exactly: `count` distinct ids
   * from the list, and no mapping outside it through NOT EXISTS. For example, with [A,B] and count
   * 2, {A,B} matches but {A,B,C} is excluded by C. No ORDER BY is given, so result order is not
   * fixed.
   */
  @Override
  public Object findPKHistoryIdsByYahooIds(final List<String> yahooIds, final int count,
      final Continuation<? super List<Long>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT history_id\n        FROM pk_history_yahoo_id_mapping\n");
    _stringBuilder.append("        WHERE yahoo_id IN (");
    final int _inputSize = yahooIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")\n        GROUP BY history_id\n");
    _stringBuilder.append("        HAVING COUNT(DISTINCT yahoo_id) = ?\n");
    _stringBuilder.append("           AND NOT EXISTS (\n               SELECT 1\n");
    _stringBuilder.append("               FROM pk_history_yahoo_id_mapping ss\n");
    // The unaliased table name refers to the outer query's row, so the subquery checks only the
    // group's own history_id.
    _stringBuilder.append("               WHERE ss.history_id = pk_history_yahoo_id_mapping.history_id\n");
    _stringBuilder.append("               AND ss.yahoo_id NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")\n           )\n    ");
    final String _sql = _stringBuilder.toString();
    // The list is bound twice with the count between them, giving 2n + 1 arguments. For example,
    // with n = 2, indexes 1–2 take the first list, 3 the count and 4–5 the second list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 * _inputSize + 1);
    int _argIndex = 1;
    for (String _item : yahooIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _statement.bindLong(_argIndex, count);
    // Moves past the count's slot so that the second copy of the list starts at 2 + n.
    _argIndex++;
    for (String _item : yahooIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Column 0 is history_id, the only selected column.
            _result.add(_cursor.getLong(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns the yahoo_ids mapped to one history in no fixed order. An unknown id gives an empty
   * list.
   */
  @Override
  public Object getYahooIdsForHistory(final long searchId,
      final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT yahoo_id FROM pk_history_yahoo_id_mapping WHERE history_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, searchId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
