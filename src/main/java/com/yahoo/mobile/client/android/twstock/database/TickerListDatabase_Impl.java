/*
 * Sets up the SQLite database behind TickerListDatabase: one table, twstock_ticker_list, keyed by
 * the text column id, at schema version 2. On first open the open helper's delegate creates that
 * table and Room's master table. It drops the table on a destructive migration, and on every open
 * it compares the table's real columns with the expected ones. The invalidation tracker watches
 * the same table. The DAO is created once and shared by all callers.
 */
package com.yahoo.mobile.client.android.twstock.database;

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
 * Room's implementation of TickerListDatabase: it creates the `twstock_ticker_list` table, checks its schema on open and
 * hands out the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TickerListDatabase_Impl extends TickerListDatabase {
  // This value is written into the master table when the tables are created. It is also passed as
  // both expected hashes to RoomOpenHelper, which checks it against the stored value on open.
  private static final String IDENTITY_HASH = "a6b9f4285d1f1a43838322a579bd9d74";

  // volatile makes the instance set inside the lock visible to threads that read it without
  // locking in tickerListDao.
  private volatile TickerListDao _tickerListDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 is the schema version. A file stored at another version is handled by the
    // migrations in config before validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `twstock_ticker_list` (`id` TEXT NOT NULL, `systexId` TEXT NOT NULL, `canonicalId` TEXT, `name` TEXT, `exchangeId` TEXT, `sectorId` TEXT, `msgBoardId` TEXT, PRIMARY KEY(`id`))");
        // The master table must exist before the next statement inserts the identity hash into it.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `twstock_ticker_list`");
        // mCallbacks is read once into a local, so the null check and the loop both use the same
        // list.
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
        // mDatabase is set before the invalidation tracker and callbacks run, so code they trigger
        // can see the open database.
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
        // FTS sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        // Arguments are name, type, not-null, primary-key position and default. id is the only key
        // column, at position 1, and 0 marks a column outside the key.
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("systexId", new TableInfo.Column("systexId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("canonicalId", new TableInfo.Column("canonicalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("exchangeId", new TableInfo.Column("exchangeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("sectorId", new TableInfo.Column("sectorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("msgBoardId", new TableInfo.Column("msgBoardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("twstock_ticker_list", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "twstock_ticker_list");
        // Equality covers columns, foreign keys and indices. A missing msgBoardId column or a
        // changed type fails validation, and the message gives both descriptions.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "twstock_ticker_list(com.yahoo.mobile.client.android.twstock.database.TickerEntity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "twstock_ticker_list");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `twstock_ticker_list`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint writes it into the main file. VACUUM runs
      // only outside a transaction, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TickerListDao.class, TickerListDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so version changes rely on the
    // migrations supplied in the configuration.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public TickerListDao tickerListDao() {
    // The fast path returns the existing DAO without taking the lock.
    if (_tickerListDao != null) {
      return _tickerListDao;
    } else {
      synchronized (this) {
        // The second check inside the lock makes sure that two threads passing the first check
        // create only one DAO.
        if (_tickerListDao == null) {
          _tickerListDao = new TickerListDao_Impl(this);
        }
        return _tickerListDao;
      }
    }
  }
}
