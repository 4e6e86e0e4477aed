/*
 * Stores and reads rows of the twstock_ticker_list table through Room, with each operation exposed
 * as a Kotlin suspend function that Java sees as a method taking a Continuation and returning
 * Object. The writes (insert, delete) run through CoroutinesRoom.execute inside a transaction.
 * Every read binds its arguments into a pooled RoomSQLiteQuery, runs it with a CancellationSignal,
 * and maps cursor columns by name into TickerEntity using the same per-column null checks. The
 * database handle, the insertion adapter and the shared delete statement are built once in the
 * constructor and reused by every call. Single-row lookups return the first matching row or null,
 * and the two search methods return a list that may be empty.
 */
package com.yahoo.mobile.client.android.twstock.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The class implements TickerListDao over one RoomDatabase, and all SQL and column names are fixed
 * text. Renaming a table column therefore means editing every query string and every
 * getColumnIndexOrThrow name here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TickerListDao_Impl implements TickerListDao {
  // Handle shared by every operation; it is also the database passed to CoroutinesRoom.execute and
  // DBUtil.query for each call.
  private final RoomDatabase __db;

  // Built once so its INSERT statement can be reused across insert calls; only insert uses it.
  private final EntityInsertionAdapter<TickerEntity> __insertionAdapterOfTickerEntity;

  // Holds one reusable DELETE statement; every acquire must be paired with a release so the next
  // delete can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Only stores the database and builds the two statement holders; no SQL runs here, so
  // construction is cheap and puts no order on later calls.
  public TickerListDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTickerEntity = new EntityInsertionAdapter<TickerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing one on the primary key or
        // a unique constraint removes the old row and takes its place, so re-inserting a ticker
        // updates it instead of failing. The seven placeholders map, in order, to bind indexes 1
        // to 7 below.
        return "INSERT OR REPLACE INTO `twstock_ticker_list` (`id`,`systexId`,`canonicalId`,`name`,`exchangeId`,`sectorId`,`msgBoardId`) VALUES (?,?,?,?,?,?,?)";
      }

      // Called for each entity with a statement that is reused across entities; every branch below
      // binds all seven indexes, so no value from an earlier entity is left on the statement.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TickerEntity entity) {
        // id and systexId are bound with no null check, so the entity must supply both, because
        // bindString rejects null. Bind indexes are 1-based and must follow the column order in
        // the INSERT text.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getSystexId());
        // The other five columns may be null; when a value is absent it goes through bindNull,
        // since bindString cannot take null, and the row stores SQL NULL.
        if (entity.getCanonicalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCanonicalId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getExchangeId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getExchangeId());
        }
        if (entity.getSectorId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSectorId());
        }
        if (entity.getMsgBoardId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMsgBoardId());
        }
      }
    };
    // SharedSQLiteStatement prepares its query lazily and hands the same statement to one user at
    // a time.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no WHERE clause, so this clears the whole table.
        final String _query = "DELETE FROM twstock_ticker_list";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction. From Java, the Continuation receives Unit, and the
  // returned Object is either Unit or the coroutine suspension marker.
  @Override
  public Object insert(final List<TickerEntity> tickers, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable as a transactional write, off the caller's
    // thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Putting all rows in one transaction makes the batch all-or-nothing. If any row throws
        // while binding or inserting, setTransactionSuccessful is skipped and endTransaction rolls
        // every row back. An empty list commits an empty transaction and changes nothing.
        __db.beginTransaction();
        try {
          // Rows are inserted in list order, so when two entries collide on a key, the later one
          // replaces the earlier one under OR REPLACE.
          __insertionAdapterOfTickerEntity.insert(tickers);
          // Marks the transaction for commit; it comes after the inserts so that any exception
          // from them skips it.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction in finally commits only if setTransactionSuccessful ran. On an
          // exception it rolls back, and the exception still reaches the continuation.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empties the table inside a transaction and returns Unit through the continuation.
  @Override
  public Object delete(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to its holder even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is discarded; an already empty table deletes zero rows
            // without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns one arbitrary row, or null when the table is empty.
  @Override
  public Object getTicker(final Continuation<? super TickerEntity> continuation) {
    // LIMIT 1 without ORDER BY lets SQLite return any row, so callers can rely only on getting
    // some row, not a particular one.
    final String _sql = "SELECT * From twstock_ticker_list Limit 1";
    // acquire takes the SQL and the number of bind arguments (zero here) and may return a pooled
    // query object; the release in the finally below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine interrupt the running query instead of waiting for it
    // to finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TickerEntity>() {
      @Override
      @Nullable
      public TickerEntity call() throws Exception {
        // The false argument asks DBUtil.query not to copy the cursor into memory, so the cursor
        // must be closed after use, which the finally does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking columns up by name keeps the mapping independent of column order in SELECT *.
          // A missing column throws IllegalArgumentException instead of silently reading the wrong
          // field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          final TickerEntity _result;
          // moveToFirst returns false on an empty result, which selects the null branch below.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            // id and systexId are read with getString and no isNull check, matching the insert,
            // which always binds them.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            // Each nullable column is checked with isNull, so a SQL NULL becomes Java null
            // explicitly rather than depending on how getString handles NULL.
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            // The constructor takes id, systexId, canonicalId, name, exchangeId, sectorId,
            // msgBoardId in that order. All are strings, so swapping two would compile and
            // silently put one column's text into another field.
            _result = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query object is released, and both steps run even when
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Runs no query of its own; the call goes to the default body declared on TickerListDao, with
  // this instance as the receiver.
  @Override
  public Object hasData(final Continuation<? super Boolean> continuation) {
    return TickerListDao.DefaultImpls.hasData(TickerListDao_Impl.this, continuation);
  }

  // Returns the first row whose systexId equals the argument exactly, or null when none matches;
  // any further matches are ignored.
  @Override
  public Object getTickerBySystexId(final String systexId,
      final Continuation<? super TickerEntity> continuation) {
    final String _sql = "SELECT * From twstock_ticker_list WHERE systexId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument fills the single placeholder at index 1 as a bound value, so it is never
    // spliced into the SQL text.
    _statement.bindString(_argIndex, systexId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TickerEntity>() {
      @Override
      @Nullable
      public TickerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          final TickerEntity _result;
          // Only the first matching row is mapped. If several rows share the systexId, which one
          // comes first is not fixed, because there is no ORDER BY.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _result = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same lookup as getTickerBySystexId but on canonicalId. Rows whose canonicalId is NULL never
  // match, because NULL = ? is never true in SQL.
  @Override
  public Object getTickerByCanonicalId(final String canonicalId,
      final Continuation<? super TickerEntity> continuation) {
    final String _sql = "SELECT * From twstock_ticker_list WHERE canonicalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, canonicalId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TickerEntity>() {
      @Override
      @Nullable
      public TickerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          final TickerEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _result = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Exact match on name that returns the first hit or null; rows with a NULL name cannot match.
  @Override
  public Object getTickerByName(final String name, final Continuation<? super TickerEntity> continuation) {
    // = compares the whole value, unlike the LIKE searches below, so a partial name returns null.
    final String _sql = "SELECT * From twstock_ticker_list WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TickerEntity>() {
      @Override
      @Nullable
      public TickerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          final TickerEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _result = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Exact lookup on id that returns the first matching row or null, mapped the same way as the
  // other single-row lookups.
  @Override
  public Object getTickerById(final String id, final Continuation<? super TickerEntity> continuation) {
    final String _sql = "SELECT * From twstock_ticker_list WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TickerEntity>() {
      @Override
      @Nullable
      public TickerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          final TickerEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _result = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Substring search over both id and name that returns every matching row. An empty result gives
  // an empty list, not null.
  @Override
  public Object searchTicker(final String keyword, final Continuation<? super List<TickerEntity>> continuation) {
    // '%' || ? || '%' wraps the keyword in wildcards, so "ab" becomes %ab% and matches an id or
    // name such as "xaby". SQLite's LIKE ignores case only for ASCII letters by default. With no
    // ESCAPE clause, a % or _ inside the keyword acts as a wildcard. An empty keyword gives %%,
    // which matches every row with a non-null id.
    final String _sql = "SELECT * From twstock_ticker_list WHERE id Like '%' || ? || '%' OR name Like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same keyword fills both placeholders: index 1 for the id test and index 2 for the name
    // test. The count of 2 passed to acquire must match.
    _statement.bindString(_argIndex, keyword);
    _argIndex = 2;
    _statement.bindString(_argIndex, keyword);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TickerEntity>>() {
      @Override
      @Nullable
      public List<TickerEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          // getCount gives the exact capacity, so the list never has to grow while it fills.
          final List<TickerEntity> _result = new ArrayList<TickerEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once and visits
          // none on an empty cursor.
          while (_cursor.moveToNext()) {
            final TickerEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _item = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
            // Rows keep cursor order, which without ORDER BY is whatever order SQLite returns.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same substring search as searchTicker, but a row is dropped when its sectorId or exchangeId is
  // in the fixed lists.
  @Override
  public Object searchTickerExcludeWarrantFusaTwop(final String keyword,
      final Continuation<? super List<TickerEntity>> continuation) {
    // The parentheses around the two LIKE tests are needed because AND binds tighter than OR;
    // without them, a name match would skip both exclusions. The codes are compared as text
    // literals, so a stored value must match the string exactly. Under SQL's three-valued logic, a
    // NULL sectorId or exchangeId makes NOT IN unknown, so those rows are excluded too. Example:
    // for keyword "ab", a row named "xaby" with sectorId '31' is dropped, while the same row with
    // an unlisted sectorId and exchangeId is kept.
    final String _sql = "SELECT * From twstock_ticker_list WHERE (id Like '%' || ? || '%' OR name Like '%' || ? || '%') AND sectorId NOT IN ('31', '32', '51', '52', '165', '166', '167', '168') AND exchangeId NOT IN ('901', '902')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both placeholders sit inside the parenthesised LIKE pair; the exclusion lists have no
    // placeholders and cannot change from call to call.
    _statement.bindString(_argIndex, keyword);
    _argIndex = 2;
    _statement.bindString(_argIndex, keyword);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TickerEntity>>() {
      @Override
      @Nullable
      public List<TickerEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSystexId = CursorUtil.getColumnIndexOrThrow(_cursor, "systexId");
          final int _cursorIndexOfCanonicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "canonicalId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExchangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangeId");
          final int _cursorIndexOfSectorId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectorId");
          final int _cursorIndexOfMsgBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgBoardId");
          // The mapping below repeats searchTicker's, so any column change must be made in both
          // loops.
          final List<TickerEntity> _result = new ArrayList<TickerEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TickerEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSystexId;
            _tmpSystexId = _cursor.getString(_cursorIndexOfSystexId);
            final String _tmpCanonicalId;
            if (_cursor.isNull(_cursorIndexOfCanonicalId)) {
              _tmpCanonicalId = null;
            } else {
              _tmpCanonicalId = _cursor.getString(_cursorIndexOfCanonicalId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpExchangeId;
            if (_cursor.isNull(_cursorIndexOfExchangeId)) {
              _tmpExchangeId = null;
            } else {
              _tmpExchangeId = _cursor.getString(_cursorIndexOfExchangeId);
            }
            final String _tmpSectorId;
            if (_cursor.isNull(_cursorIndexOfSectorId)) {
              _tmpSectorId = null;
            } else {
              _tmpSectorId = _cursor.getString(_cursorIndexOfSectorId);
            }
            final String _tmpMsgBoardId;
            if (_cursor.isNull(_cursorIndexOfMsgBoardId)) {
              _tmpMsgBoardId = null;
            } else {
              _tmpMsgBoardId = _cursor.getString(_cursorIndexOfMsgBoardId);
            }
            _item = new TickerEntity(_tmpId,_tmpSystexId,_tmpCanonicalId,_tmpName,_tmpExchangeId,_tmpSectorId,_tmpMsgBoardId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list, meaning no type converters are needed; every column here is bound and
  // read as a string.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
