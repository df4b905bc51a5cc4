/*
 * Room-style implementation of AccountDatabase that supplies the open helper, the invalidation
 * tracker, table clearing and the DAO accessor. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates klxt_hjy and Room's master table. On open it checks the table on disk against
 * the expected columns, and it passes create, open and destructive-migration events on to
 * registered callbacks. The invalidation tracker watches klxt_hjy, and hjyDao lazily creates one
 * HjyDaoImpl bound to this database.
 */
package com.elbevik.app.klxt.teacher.account;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elbevik.app.klxt.teacher.account.storage.HjyDao;
import com.elbevik.app.klxt.teacher.account.storage.HjyDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AccountDatabase_Impl extends AccountDatabase {
  /**
   * Volatile so that the unsynchronized read in hjyDao sees a fully built DAO published by another
   * thread.
   */
  private volatile HjyDao _hjyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 20210428 equals AccountBuildConfig.VERSION_CODE, so a database at 20180705 runs the
    // registered migration before opening. The two hash strings passed after the delegate are the
    // current schema identity hash and a legacy hash that RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20210428) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT on the primary key stops SQLite from reusing hjy_id values after rows are
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `klxt_hjy` (`hjy_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hjy_name` TEXT, `hjy_login_url` TEXT)");
        // Room stores the schema identity hash in row 42 of room_master_table and compares it on
        // later opens to detect a changed schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd69cbf61e6a66a8a9387cf3275451dd4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `klxt_hjy`");
        // Callbacks are told about the drop so they can react to the data lost in a destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is initialised on it, so
        // the tracker works against this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns: hjy_id is a non-null INTEGER at primary key position 1, and the other
        // two are nullable TEXT with position 0, meaning they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsKlxtHjy = new HashMap<String, TableInfo.Column>(3);
        _columnsKlxtHjy.put("hjy_id", new TableInfo.Column("hjy_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKlxtHjy.put("hjy_name", new TableInfo.Column("hjy_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKlxtHjy.put("hjy_login_url", new TableInfo.Column("hjy_login_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKlxtHjy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKlxtHjy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKlxtHjy = new TableInfo("klxt_hjy", _columnsKlxtHjy, _foreignKeysKlxtHjy, _indicesKlxtHjy);
        final TableInfo _existingKlxtHjy = TableInfo.read(_db, "klxt_hjy");
        // Any difference from the table read from disk, such as a missing column or a changed
        // type, fails validation and puts both schemas in the message.
        if (! _infoKlxtHjy.equals(_existingKlxtHjy)) {
          return new RoomOpenHelper.ValidationResult(false, "klxt_hjy(com.elbevik.app.klxt.teacher.account.model.HjyInfo).\n"
                  + " Expected:\n" + _infoKlxtHjy + "\n"
                  + " Found:\n" + _existingKlxtHjy);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d69cbf61e6a66a8a9387cf3275451dd4", "894ebff4a3064ff954fc3de1971fbd31");
    // The helper gets the configured file name and this callback, so the delegate methods above
    // run when the file is created, upgraded or opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only klxt_hjy is tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "klxt_hjy");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread, and the delete runs inside a transaction, so it either
    // completes or is rolled back.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `klxt_hjy`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint and then VACUUM reclaim file space.
      // VACUUM is skipped while an outer transaction is still open, because SQLite rejects it
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HjyDao hjyDao() {
    // The fast path skips locking once the DAO exists, and the re-check under the lock keeps it to
    // a single instance.
    if (_hjyDao != null) {
      return _hjyDao;
    } else {
      synchronized(this) {
        if(_hjyDao == null) {
          _hjyDao = new HjyDaoImpl(this);
        }
        return _hjyDao;
      }
    }
  }
}
