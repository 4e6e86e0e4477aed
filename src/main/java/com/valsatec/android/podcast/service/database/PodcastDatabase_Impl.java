/*
 * Builds the SQLite open helper for PodcastDatabase and reacts to its lifecycle. On first creation
 * it makes the episode_played_records table and records the identity hash. On every open it stores
 * the database and starts change tracking, and it compares the live table with the expected
 * columns. clearAllTables empties the table in a transaction, then checkpoints and compacts the
 * file. The DAO is created once, on first request, and then reused.
 */
package com.valsatec.android.podcast.service.database;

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

import com.valsatec.android.podcast.service.playrecord.dao.EpisodePlayedRecordsDao;
import com.valsatec.android.podcast.service.playrecord.dao.EpisodePlayedRecordsDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of PodcastDatabase: it creates the `episode_played_records` table, checks its schema on
 * open and hands out the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDatabase_Impl extends PodcastDatabase {
  // This value is written into the master table on create and passed as both hash arguments to
  // RoomOpenHelper, which compares it on open with the stored value.
  private static final String IDENTITY_HASH = "a63e845c6481bf35191fc5f0387aa4c4";

  // Volatile so that the unlocked fast path in episodePlayedRecordsDao sees an instance fully
  // built by another thread.
  private volatile EpisodePlayedRecordsDao _episodePlayedRecordsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) ties the helper to schema version 1; if a different version is stored,
    // RoomOpenHelper looks for migrations, and getAutoMigrations here supplies none.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The composite primary key (podcast_id, episode_id) keeps one row per episode, which lets
        // the DAO's REPLACE insert overwrite earlier progress.
        db.execSQL("CREATE TABLE IF NOT EXISTS `episode_played_records` (`podcast_id` TEXT NOT NULL, `episode_id` TEXT NOT NULL, `progress` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`podcast_id`, `episode_id`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Stores the identity hash so later opens can be checked against it; the master table has
        // to exist before this insert.
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `episode_played_records`");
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
        mDatabase = db;
        // Starts tracking changes to episode_played_records, so observers such as the DAO's
        // LiveData query are told about writes.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        // The fourth argument is the column's position in the primary key: podcast_id is 1,
        // episode_id is 2, and non-key columns are 0. The true flag means NOT NULL.
        _columns.put("podcast_id", new TableInfo.Column("podcast_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("episode_id", new TableInfo.Column("episode_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("episode_played_records", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "episode_played_records");
        // Any difference in columns, types, nullability, key order, foreign keys or indices fails
        // validation; the message prints both the expected and the found table.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "episode_played_records(com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Hands the callback and the configured database name to the factory from the configuration,
    // which opens the SQLite file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables, so episode_played_records is the only table watched.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "episode_played_records");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `episode_played_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file so
      // that VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EpisodePlayedRecordsDao.class, EpisodePlayedRecordsDao_Impl.getRequiredConverters());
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
  public EpisodePlayedRecordsDao episodePlayedRecordsDao() {
    // Double-checked locking: the unlocked read returns the cached DAO, and the second check under
    // the lock keeps two threads from each building one.
    if (_episodePlayedRecordsDao != null) {
      return _episodePlayedRecordsDao;
    } else {
      synchronized (this) {
        if (_episodePlayedRecordsDao == null) {
          _episodePlayedRecordsDao = new EpisodePlayedRecordsDao_Impl(this);
        }
        return _episodePlayedRecordsDao;
      }
    }
  }
}
