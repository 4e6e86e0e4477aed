/*
 * Room calls createOpenHelper to build the SQLite helper. Its delegate creates the two tables on
 * the first run, turns on foreign keys and starts invalidation tracking on every open, and
 * compares the live tables with the expected schema. The invalidation tracker watches both tables,
 * so observers of either one hear about writes. The DAO is built on first request and then shared,
 * and clearAllTables empties both tables in one transaction before compacting the file.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of PKHistoryDatabase: it creates the `symbol_pk_history` table and its
 * `pk_history_yahoo_id_mapping` join table, turns foreign keys on when it opens (so deleting a
 * history deletes its mappings), checks the schema and hands out the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PKHistoryDatabase_Impl extends PKHistoryDatabase {
  // Schema identity. It is written into Room's master table when the tables are created, and it is
  // passed to RoomOpenHelper as both identity hashes, so an existing file whose stored hash
  // differs is not accepted as this schema.
  private static final String IDENTITY_HASH = "5b0d0c1f3e0f6a4a9f1e6a7c2d8b9e10";

  // volatile so that a DAO published under the lock by one thread is seen fully built by other
  // threads that read it without the lock.
  private volatile SymbolPKHistoryDao _symbolPKHistoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) is schema version 1. No migrations are supplied, since both auto-migration
    // methods return empty collections.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // AUTOINCREMENT means SQLite never reuses an id, even after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `symbol_pk_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // The composite key (history_id, yahoo_id) allows each yahoo_id once per history. ON
        // DELETE CASCADE removes a history's mappings with it, but only while foreign keys are on
        // for the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pk_history_yahoo_id_mapping` (`history_id` INTEGER NOT NULL, `yahoo_id` TEXT NOT NULL, PRIMARY KEY(`history_id`, `yahoo_id`), FOREIGN KEY(`history_id`) REFERENCES `symbol_pk_history`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The master table row stores IDENTITY_HASH so that later opens can compare it.
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The drops are followed by each callback's onDestructiveMigration, so the callbacks learn
        // that the data is gone.
        db.execSQL("DROP TABLE IF EXISTS `symbol_pk_history`");
        db.execSQL("DROP TABLE IF EXISTS `pk_history_yahoo_id_mapping`");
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
        // mDatabase is set first, so the tracker set-up and the callbacks below see this open
        // database.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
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
        final HashMap<String, TableInfo.Column> _columnsSymbolPkHistory = new HashMap<String, TableInfo.Column>(2);
        // Column arguments: name, type, notNull, position in the primary key (0 means not in it),
        // and default value. id is key column 1.
        _columnsSymbolPkHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSymbolPkHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSymbolPkHistory = new TableInfo("symbol_pk_history", _columnsSymbolPkHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSymbolPkHistory = TableInfo.read(db, "symbol_pk_history");
        // TableInfo.equals compares the columns, foreign keys and indices. Any difference fails
        // validation with both layouts in the message.
        if (!_infoSymbolPkHistory.equals(_existingSymbolPkHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "symbol_pk_history(com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryEntity).\n"
                  + " Expected:\n" + _infoSymbolPkHistory + "\n"
                  + " Found:\n" + _existingSymbolPkHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsPkHistoryYahooIdMapping = new HashMap<String, TableInfo.Column>(2);
        // history_id and yahoo_id are key positions 1 and 2, matching the order of the PRIMARY KEY
        // in the CREATE statement.
        _columnsPkHistoryYahooIdMapping.put("history_id", new TableInfo.Column("history_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPkHistoryYahooIdMapping.put("yahoo_id", new TableInfo.Column("yahoo_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPkHistoryYahooIdMapping = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments: referenced table, on-delete CASCADE, on-update NO ACTION, local columns,
        // referenced columns. These must match the CREATE statement, or validation fails.
        _foreignKeysPkHistoryYahooIdMapping.add(new TableInfo.ForeignKey("symbol_pk_history", "CASCADE", "NO ACTION", Arrays.asList("history_id"), Arrays.asList("id")));
        final TableInfo _infoPkHistoryYahooIdMapping = new TableInfo("pk_history_yahoo_id_mapping", _columnsPkHistoryYahooIdMapping, _foreignKeysPkHistoryYahooIdMapping, new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPkHistoryYahooIdMapping = TableInfo.read(db, "pk_history_yahoo_id_mapping");
        if (!_infoPkHistoryYahooIdMapping.equals(_existingPkHistoryYahooIdMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "pk_history_yahoo_id_mapping(com.yahoo.mobile.client.android.twstock.database.PKHistoryYahooIdMappingEntity).\n"
                  + " Expected:\n" + _infoPkHistoryYahooIdMapping + "\n"
                  + " Found:\n" + _existingPkHistoryYahooIdMapping);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Builds the platform helper with the configured name and the callback above, using the
    // factory that the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables; the tracker watches both tables by name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "symbol_pk_history","pk_history_yahoo_id_mapping");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread before touching the disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Histories are deleted first. With foreign keys on, the cascade already removes their
      // mappings, and the second DELETE clears any mapping rows that are left.
      _db.execSQL("DELETE FROM `symbol_pk_history`");
      _db.execSQL("DELETE FROM `pk_history_yahoo_id_mapping`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if the transaction was marked successful; otherwise it rolls
      // back. The WAL checkpoint and VACUUM then shrink the file. VACUUM is skipped while an outer
      // transaction is still open, since SQLite refuses to run it inside one.
      super.endTransaction();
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
    // The converters the DAO needs, as its implementation reports them.
    _typeConvertersMap.put(SymbolPKHistoryDao.class, SymbolPKHistoryDao_Impl.getRequiredConverters());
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
  public SymbolPKHistoryDao pkHistoryDao() {
    // Double-checked locking: the read without the lock serves the common case, and the second
    // check under the lock stops two threads from building separate DAOs.
    if (_symbolPKHistoryDao != null) {
      return _symbolPKHistoryDao;
    } else {
      synchronized (this) {
        if (_symbolPKHistoryDao == null) {
          _symbolPKHistoryDao = new SymbolPKHistoryDao_Impl(this);
        }
        return _symbolPKHistoryDao;
      }
    }
  }
}
