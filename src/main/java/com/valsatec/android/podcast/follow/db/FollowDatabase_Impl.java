/*
 * Builds the SQLite open helper that Room uses for FollowDatabase at schema version 1. On first
 * creation the delegate makes the FollowDbItem table and records the identity hash in Room's
 * master table. On later opens Room compares the stored hash, and onValidateSchema checks the real
 * table against the expected columns before any query runs. onOpen keeps the open handle and
 * starts the invalidation tracker, which lets the DAO's LiveData queries rerun after writes to
 * FollowDbItem. followDbItemDao creates one FollowDbItemDao_Impl lazily and shares it with every
 * caller.
 */
package com.valsatec.android.podcast.follow.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of FollowDatabase: it creates the `FollowDbItem` table, checks its schema on
 * open and hands out the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FollowDatabase_Impl extends FollowDatabase {
  // Room stores this in its master table when the tables are created and compares it with the
  // stored copy on each open. A mismatch makes Room refuse the file instead of reading a table of
  // another shape.
  private static final String IDENTITY_HASH = "067b9512f0322da7a12887827331b2e6";

  // Volatile, so the unlocked first check in followDbItemDao sees a fully built DAO that another
  // thread published.
  private volatile FollowDbItemDao _followDbItemDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version. When a file stored with another version is opened, Room looks
    // for a migration from that version to 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The composite primary key (id, type) lets one id appear once for each FollowType. The
        // enum columns are TEXT because the DAO stores enum names.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FollowDbItem` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `displayName` TEXT, `alias` TEXT, `imageUrl` TEXT, `count` INTEGER NOT NULL, `isFollowed` TEXT NOT NULL, `notificationFrequency` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))");
        // Creates Room's master table and inserts IDENTITY_HASH, which later opens compare
        // against.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration: the table is dropped, then every registered callback is
        // told.
        db.execSQL("DROP TABLE IF EXISTS `FollowDbItem`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open handle in the base class and sets up change tracking on it before the
        // registered onOpen callbacks run, so a callback can already query and be tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops the triggers Room keeps for full-text tables before a migration. FollowDbItem is
        // created as a plain table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Describes the expected shape of FollowDbItem: name, SQL type, NOT NULL flag and position
        // in the primary key. id is key column 1 and type is key column 2, matching PRIMARY
        // KEY(`id`, `type`); 0 marks a column outside the key.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(9);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isFollowed", new TableInfo.Column("isFollowed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("notificationFrequency", new TableInfo.Column("notificationFrequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("FollowDbItem", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "FollowDbItem");
        // TableInfo.read gives the table as it exists in the file. Any difference, such as a
        // nullable count or a missing column, fails validation, and the message prints both shapes
        // side by side.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "FollowDbItem(com.valsatec.android.podcast.follow.db.FollowDbItem).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name and helper factory come from the app's database configuration. The callback
    // above drives creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views. Only
    // FollowDbItem is tracked, so any write to it marks the DAO's LiveData queries stale.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FollowDbItem");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread first, as Room does for queries, because the delete and VACUUM
    // below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FollowDbItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends and moves write-ahead log content into the main database
      // file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the shrink is skipped while an outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO declares no type converters, so the map holds one entry with an empty list.
    _typeConvertersMap.put(FollowDbItemDao.class, FollowDbItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FollowDbItemDao followDbItemDao() {
    // Double-checked locking: the first check skips the lock once the DAO exists. The second
    // check, under the lock, stops two threads that both saw null from building two DAOs.
    if (_followDbItemDao != null) {
      return _followDbItemDao;
    } else {
      synchronized (this) {
        if (_followDbItemDao == null) {
          _followDbItemDao = new FollowDbItemDao_Impl(this);
        }
        return _followDbItemDao;
      }
    }
  }
}
