/*
 * Room data-access object for the search_history table. It inserts or replaces entries, deletes
 * them all, and reads the most recent ones. Each operation is a suspend call run through
 * CoroutinesRoom.execute on the database passed in. Writes open an explicit transaction, and reads
 * map each cursor row back into a SearchHistoryEntity. Enum fields go through the ServiceType and
 * QuoteType converters as strings in both directions, so stored text must stay readable by
 * fromString.
 */
package com.yahoo.mobile.client.android.twstock.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.mobile.client.android.twstock.model.QuoteType;
import com.yahoo.mobile.client.android.twstock.model.ServiceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  private final ServiceType.Converter __serviceType_converter = new ServiceType.Converter();

  private final QuoteType.Converter __quoteType_converter = new QuoteType.Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, an entity that clashes with a unique or primary key replaces the old
        // row instead of failing.
        return "INSERT OR REPLACE INTO `search_history` (`name`,`yahoo_id`,`systex_id`,`service_type`,`quote_type`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchHistoryEntity entity) {
        // Name, service type and quote type are bound with no null check, so the entity must
        // supply values for them. Only the two id columns may be null.
        statement.bindString(1, entity.getName());
        if (entity.getYahooId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getYahooId());
        }
        if (entity.getSystexId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSystexId());
        }
        // Enums are stored as the converter's string form, and getHistory turns them back with
        // fromString.
        statement.bindString(4, __serviceType_converter.fromServiceType(entity.getServiceType()));
        statement.bindString(5, __quoteType_converter.fromQuoteType(entity.getQuoteType()));
        // The timestamp is the long that getHistory sorts on, newest first.
        statement.bindLong(6, entity.getTimestamp());
      }
    };
    // One compiled DELETE statement, reused across calls through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM search_history";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No extra type converters are handed to the database; the two used here are built as fields.
    return Collections.emptyList();
  }

  @Override
  public Object insert(final SearchHistoryEntity history,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor and suspends the caller until
    // it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchHistoryEntity.insert(history);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<SearchHistoryEntity> histories,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any row rolls back all of
          // them. An empty list commits with no change.
          __insertionAdapterOfSearchHistoryEntity.insert(histories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally. It
        // therefore returns to the shared statement even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getHistory(final int limit,
      final Continuation<? super List<SearchHistoryEntity>> $completion) {
    // Returns rows newest first, cut to limit rows. With limit 5 and eight stored rows, the five
    // largest timestamps come back; limit 0 gives an empty list.
    final String _sql = "SELECT * FROM search_history ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Lets cancellation of the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SearchHistoryEntity>>() {
      @Override
      @NonNull
      public List<SearchHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * does not fix their order. A missing column
          // throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfYahooId = CursorUtil.getColumnIndexOrThrow(_cursor, "yahoo_id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systex_id");
          final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "service_type");
          final int _cursorIndexOfQuoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "quote_type");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchHistoryEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpYahooId;
            // The id columns are checked for SQL NULL first and left null, matching how they were
            // bound.
            if (_cursor.isNull(_cursorIndexOfYahooId)) {
              _tmpYahooId = null;
            } else {
              _tmpYahooId = _cursor.getString(_cursorIndexOfYahooId);
            }
            final String _tmpSystexId;
            if (_cursor.isNull(_cursorIndexOfSystexId)) {
              _tmpSystexId = null;
            } else {
              _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            }
            final ServiceType _tmpServiceType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfServiceType);
            _tmpServiceType = __serviceType_converter.fromString(_tmp);
            final QuoteType _tmpQuoteType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfQuoteType);
            _tmpQuoteType = __quoteType_converter.fromString(_tmp_1);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new SearchHistoryEntity(_tmpName,_tmpYahooId,_tmpSystexId,_tmpServiceType,_tmpQuoteType,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed and released in finally, so the cursor and the pooled query are freed even when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
