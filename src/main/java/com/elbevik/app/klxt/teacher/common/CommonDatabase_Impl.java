/*
 * Room calls createOpenHelper to build the SQLite helper whose callbacks create, drop, open and
 * validate badge_number. It calls createInvalidationTracker so observers hear changes to that
 * table. RoomOpenHelper compares the identity hash stored in room_master_table with the one passed
 * in, so the schema version and the table definition must change together. getBadgeNumberDao
 * creates the DAO lazily, once per database, and clearAllTables empties the table off the main
 * thread.
 */
package com.elbevik.app.klxt.teacher.common;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elbevik.app.klxt.teacher.common.dao.BadgeNumberDao;
import com.elbevik.app.klxt.teacher.common.dao.BadgeNumberDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of CommonDatabase, written in the form Room generates: the badge_number table
 * is keyed by (type, user_code), so BadgeNumberDaoImpl's INSERT OR REPLACE overwrites a user's
 * counter of one type.
 */
@SuppressWarnings("unchecked")
public final class CommonDatabase_Impl extends CommonDatabase {
  /**
   * volatile, so a DAO published under the lock by one thread is seen fully built by threads
   * taking the unlocked fast path.
   */
  private volatile BadgeNumberDao badgeNumberDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate is the schema version that Room checks when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key puts type first and user_code second, matching key positions 1
        // and 2 in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `badge_number` (`type` INTEGER NOT NULL, `count` INTEGER, `display_mode` INTEGER, `module` INTEGER, `user_code` TEXT NOT NULL, PRIMARY KEY(`type`, `user_code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash in row 42 of room_master_table, where RoomOpenHelper
        // reads it on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfb64570c75341904e9d884afddf9de7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration is allowed; afterwards createAllTables rebuilds the
        // table, and registered callbacks hear onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `badge_number`");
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
        // The open database is stored in RoomDatabase before the invalidation tracker is set up on
        // it, and only then are callbacks notified.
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
        // Sync triggers of full-text tables are dropped before migrating; badge_number is not such
        // a table, so nothing is dropped here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, SQL type, not-null flag, primary-key position (0 for none)
        // and no default value.
        final HashMap<String, TableInfo.Column> _columnsBadgeNumber = new HashMap<String, TableInfo.Column>(5);
        _columnsBadgeNumber.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadgeNumber.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadgeNumber.put("display_mode", new TableInfo.Column("display_mode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadgeNumber.put("module", new TableInfo.Column("module", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadgeNumber.put("user_code", new TableInfo.Column("user_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadgeNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBadgeNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBadgeNumber = new TableInfo("badge_number", _columnsBadgeNumber, _foreignKeysBadgeNumber, _indicesBadgeNumber);
        final TableInfo _existingBadgeNumber = TableInfo.read(_db, "badge_number");
        // TableInfo equality covers columns, foreign keys and indices; any difference fails
        // validation, and the message holds both descriptions.
        if (! _infoBadgeNumber.equals(_existingBadgeNumber)) {
          return new RoomOpenHelper.ValidationResult(false, "badge_number(com.elbevik.app.klxt.teacher.common.model.BadgeNumber).\n"
                  + " Expected:\n" + _infoBadgeNumber + "\n"
                  + " Found:\n" + _existingBadgeNumber);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cfb64570c75341904e9d884afddf9de7", "ea9a0a3370b3e4e778db65caacdc548d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only badge_number is tracked; there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "badge_number");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `badge_number`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BadgeNumberDao getBadgeNumberDao() {
    // Fast path with no locking once the DAO exists.
    if (badgeNumberDao != null) {
      return badgeNumberDao;
    } else {
      synchronized(this) {
        if(badgeNumberDao == null) {
          badgeNumberDao = new BadgeNumberDaoImpl(this);
        }
        return badgeNumberDao;
      }
    }
  }
}
