/*
 * Runs the follow-state queries on the FollowDbItem table, whose rows are keyed by the pair id and
 * type. Writes are suspend calls through CoroutinesRoom.execute inside a write transaction. The
 * fixed UPDATE and DELETE statements are shared objects reused through __executeShared. Reads
 * either return one row once or return LiveData that reruns whenever the invalidation tracker
 * reports a change to FollowDbItem. Enum fields are written as name() and read back with valueOf.
 * The …AndGetPreviousState methods wrap the interface's own bodies in withTransaction.
 */
package com.valsatec.android.podcast.follow.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valsatec.android.podcast.follow.model.FollowType;
import com.valsatec.android.podcast.follow.model.NotificationFrequency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's implementation of FollowDbItemDao. The enums are stored by their names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FollowDbItemDao_Impl implements FollowDbItemDao {
  // Every query runs against this database, and its transactions wrap each write.
  private final RoomDatabase __db;

  // INSERT OR REPLACE: inserting an item whose (id, type) already exists deletes the old row and
  // writes the new one whole. Count, isFollowed and the other fields take the new item's values;
  // nothing is merged.
  private final EntityInsertionAdapter<FollowDbItem> __insertionAdapterOfFollowDbItem;

  private final EntityDeletionOrUpdateAdapter<FollowDbItem> __updateAdapterOfFollowDbItem;

  private final SharedSQLiteStatement __preparedStmtOfFollow;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationFrequency;

  private final SharedSQLiteStatement __preparedStmtOfUnfollow;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayNameAndImage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FollowDbItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowDbItem = new EntityInsertionAdapter<FollowDbItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FollowDbItem` (`id`,`type`,`displayName`,`alias`,`imageUrl`,`count`,`isFollowed`,`notificationFrequency`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final FollowDbItem entity) {
        __bindFollowDbItem(stmt, entity);
      }
    };
    // Places 1 to 9 get the new values and places 10 and 11 get the same item's id and type. The
    // row is therefore found by its own key, and the key itself is rewritten unchanged.
    this.__updateAdapterOfFollowDbItem = new EntityDeletionOrUpdateAdapter<FollowDbItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure abort the statement and throw. With no matching row,
        // nothing changes.
        return "UPDATE OR ABORT `FollowDbItem` SET `id` = ?,`type` = ?,`displayName` = ?,`alias` = ?,`imageUrl` = ?,`count` = ?,`isFollowed` = ?,`notificationFrequency` = ?,`updateTime` = ? WHERE `id` = ? AND `type` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final FollowDbItem entity) {
        __bindFollowDbItem(stmt, entity);
        stmt.bindString(10, entity.getId());
        stmt.bindString(11, entity.getType().name());
      }
    };
    this.__preparedStmtOfFollow = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Each call adds one to count and marks the row followed, whatever its previous state; for
        // example, count 3 becomes 4. When no row has this id and type, nothing is updated, so the
        // row has to be inserted first.
        return "UPDATE FollowDbItem SET count=count+1, isFollowed=\"TRUE\", updateTime=? WHERE id=? AND type=?";
      }
    };
    this.__preparedStmtOfUpdateNotificationFrequency = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE FollowDbItem SET notificationFrequency=?, updateTime=? WHERE id=? AND type=?";
      }
    };
    this.__preparedStmtOfUnfollow = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // count never goes below 0: MAX(count-1, 0) keeps 0 at 0 and turns 5 into 4.
        return "UPDATE FollowDbItem SET count=MAX(count-1, 0), isFollowed=\"FALSE\", updateTime=? WHERE id=? AND type=?";
      }
    };
    this.__preparedStmtOfUpdateDisplayNameAndImage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Leaves updateTime alone, so changing a name or image does not reorder
        // getLatestUpdatedFollowed.
        return "UPDATE FollowDbItem SET displayName=?, imageUrl=? WHERE id=? AND type=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row of every type; deleteTypes removes only the listed types.
        return "DELETE FROM FollowDbItem";
      }
    };
  }

  // Shared binder for insert and update. Places 1 to 9 follow the column order of both query
  // strings, so the strings and this order have to change together. Nullable text columns bind
  // NULL when absent. Enums bind name(), so renaming a constant leaves stored rows that valueOf
  // can no longer read.
  private static void __bindFollowDbItem(@NonNull final SupportSQLiteStatement stmt,
      @NonNull final FollowDbItem entity) {
    stmt.bindString(1, entity.getId());
    stmt.bindString(2, entity.getType().name());
    if (entity.getDisplayName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, entity.getDisplayName());
    }
    if (entity.getAlias() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, entity.getAlias());
    }
    if (entity.getImageUrl() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, entity.getImageUrl());
    }
    stmt.bindLong(6, entity.getCount());
    stmt.bindString(7, entity.isFollowed().name());
    stmt.bindString(8, entity.getNotificationFrequency().name());
    stmt.bindLong(9, entity.getUpdateTime());
  }

  /**
   * Reads the row under the cursor; the cursor must hold every column of FollowDbItem.
   */
  @NonNull
  private static FollowDbItem __entityCursorConverter_FollowDbItem(@NonNull final Cursor cursor) {
    // Indexes are looked up by column name, so the column order of SELECT * does not matter. A
    // missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
    final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(cursor, "count");
    final int _cursorIndexOfIsFollowed = CursorUtil.getColumnIndexOrThrow(cursor, "isFollowed");
    final int _cursorIndexOfNotificationFrequency = CursorUtil.getColumnIndexOrThrow(cursor, "notificationFrequency");
    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
    // valueOf throws IllegalArgumentException for a stored name that matches no constant. count is
    // read as an int.
    return new FollowDbItem(
        cursor.getString(_cursorIndexOfId),
        FollowType.valueOf(cursor.getString(_cursorIndexOfType)),
        cursor.isNull(_cursorIndexOfDisplayName) ? null : cursor.getString(_cursorIndexOfDisplayName),
        cursor.isNull(_cursorIndexOfAlias) ? null : cursor.getString(_cursorIndexOfAlias),
        cursor.isNull(_cursorIndexOfImageUrl) ? null : cursor.getString(_cursorIndexOfImageUrl),
        cursor.getInt(_cursorIndexOfCount),
        FollowState.valueOf(cursor.getString(_cursorIndexOfIsFollowed)),
        NotificationFrequency.valueOf(cursor.getString(_cursorIndexOfNotificationFrequency)),
        cursor.getLong(_cursorIndexOfUpdateTime));
  }

  // FollowDatabase_Impl asks for this list. It is empty because the DAO uses no converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs a shared UPDATE or DELETE statement in a write transaction, then hands it back for reuse.
   */
  private Object __executeShared(final SharedSQLiteStatement shared, final Object[] args,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = shared.acquire();
        // Binds args in order to places 1, 2 and so on: null as NULL, a Long as an integer,
        // anything else as its toString. This is why callers pass enum name() and a boxed
        // updateTime.
        for (int _i = 0; _i < args.length; _i++) {
          final Object _arg = args[_i];
          if (_arg == null) {
            _stmt.bindNull(_i + 1);
          } else if (_arg instanceof Long) {
            _stmt.bindLong(_i + 1, (Long) _arg);
          } else {
            _stmt.bindString(_i + 1, _arg.toString());
          }
        }
        // The outer finally releases the statement even when the update throws, so the shared
        // object can be acquired again. The inner finally ends the transaction, which rolls back
        // unless setTransactionSuccessful was reached.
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
          shared.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<FollowDbItem>> getLatestUpdatedFollowed(final int count,
      final FollowType type) {
    // Returns only followed rows of one type that have a displayName, newest updateTime first, and
    // at most count rows. For example, count 3 with five followed rows of that type gives the
    // three most recently updated.
    final String _sql = "SELECT * FROM FollowDbItem WHERE type=? AND isFollowed=\"TRUE\" AND displayName IS NOT NULL ORDER BY updateTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, type.name());
    _statement.bindLong(2, count);
    // The query reruns on a background thread after each invalidation of FollowDbItem while the
    // LiveData is active. false means no transaction wraps the read.
    return __db.getInvalidationTracker().createLiveData(new String[] {"FollowDbItem"}, false, new Callable<List<FollowDbItem>>() {
      @Override
      @Nullable
      public List<FollowDbItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FollowDbItem> _result = new ArrayList<FollowDbItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_FollowDbItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is kept for every rerun and released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<FollowDbItem> getLiveData(final String itemId, final FollowType type) {
    final String _sql = "SELECT * FROM FollowDbItem WHERE id=? AND type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, itemId);
    _statement.bindString(2, type.name());
    return __db.getInvalidationTracker().createLiveData(new String[] {"FollowDbItem"}, false, new Callable<FollowDbItem>() {
      @Override
      @Nullable
      public FollowDbItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Emits null when no row has this id and type, and emits the row again after any change
          // to the table.
          return _cursor.moveToFirst() ? __entityCursorConverter_FollowDbItem(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object get(final String itemId, final FollowType type,
      final Continuation<? super FollowDbItem> continuation) {
    final String _sql = "SELECT * FROM FollowDbItem WHERE id=? AND type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, itemId);
    _statement.bindString(2, type.name());
    // One-shot read as a suspend call. The cancellation signal lets the query stop when the
    // calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FollowDbItem>() {
      @Override
      @Nullable
      public FollowDbItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_FollowDbItem(_cursor) : null;
        } finally {
          _cursor.close();
          // Unlike the LiveData queries, this statement serves a single run and is released right
          // after it.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object follow(final String itemId, final FollowType type, final long updateTime,
      final Continuation<? super Unit> continuation) {
    // The argument order matches the placeholders: updateTime, id, type.
    return __executeShared(__preparedStmtOfFollow, new Object[] {updateTime, itemId, type.name()}, continuation);
  }

  @Override
  public Object followAndGetPreviousState(final String itemId, final FollowType type,
      final long updateTime, final Continuation<? super FollowDbItem> continuation) {
    // Runs the interface's own body of this method inside withTransaction, so every query that
    // body makes belongs to one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FollowDbItemDao.super.followAndGetPreviousState(itemId, type, updateTime, __cont), continuation);
  }

  @Override
  public Object update(final FollowDbItem item, final Continuation<? super Unit> continuation) {
    // Runs the update adapter in a write transaction. When no row matches the item's id and type,
    // nothing changes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFollowDbItem.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateNotificationFrequency(final String itemId, final FollowType type,
      final NotificationFrequency notificationFrequency, final long updateTime,
      final Continuation<? super Unit> continuation) {
    // The argument order matches the placeholders: frequency name, updateTime, id, type.
    return __executeShared(__preparedStmtOfUpdateNotificationFrequency, new Object[] {notificationFrequency.name(), updateTime, itemId, type.name()}, continuation);
  }

  @Override
  public Object updateNotificationFrequencyAndGetPreviousState(final String itemId,
      final FollowType type, final NotificationFrequency notificationFrequency,
      final long updateTime, final Continuation<? super FollowDbItem> continuation) {
    // Wraps the interface's own body in one transaction, as followAndGetPreviousState does.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FollowDbItemDao.super.updateNotificationFrequencyAndGetPreviousState(itemId, type, notificationFrequency, updateTime, __cont), continuation);
  }

  @Override
  public Object unfollow(final String itemId, final FollowType type, final long updateTime,
      final Continuation<? super Unit> continuation) {
    // Same argument order as follow: updateTime, id, type.
    return __executeShared(__preparedStmtOfUnfollow, new Object[] {updateTime, itemId, type.name()}, continuation);
  }

  @Override
  public Object unfollowAndGetPreviousState(final String itemId, final FollowType type,
      final long updateTime, final Continuation<? super FollowDbItem> continuation) {
    // Wraps the interface's own body in one transaction, as followAndGetPreviousState does.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FollowDbItemDao.super.unfollowAndGetPreviousState(itemId, type, updateTime, __cont), continuation);
  }

  @Override
  public Object insert(final FollowDbItem[] item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All items go in under one transaction, so a failure on any item rolls back the whole
          // batch.
          __insertionAdapterOfFollowDbItem.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateDisplayNameAndImage(final String itemId, final FollowType type,
      final String displayName, final String imageUrl,
      final Continuation<? super Unit> continuation) {
    // A null displayName or imageUrl is bound as NULL by __executeShared, which clears that
    // column.
    return __executeShared(__preparedStmtOfUpdateDisplayNameAndImage, new Object[] {displayName, imageUrl, itemId, type.name()}, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // The statement has no placeholders, so the argument array is empty.
    return __executeShared(__preparedStmtOfDeleteAll, new Object[0], continuation);
  }

  @Override
  public Object deleteTypes(final List<? extends FollowType> types,
      final Continuation<? super Unit> continuation) {
    // The placeholder count depends on the list size, so the SQL is built on each call instead of
    // being shared. Two types give IN (?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM FollowDbItem WHERE type in (");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Compiled afresh on each call and bound with each type's name in list order.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (FollowType _item : types) {
          _stmt.bindString(_argIndex, _item.name());
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
