/*
 * Room implementation of HomeworkDatabse for one table, homework_list_info. createOpenHelper wires
 * table creation, migration hooks and schema validation into the SQLite open helper.
 * createInvalidationTracker lets observers react to writes on that table, clearAllTables empties
 * it, and getHomeworkDao lazily creates the single DAO. The CREATE statement, the columns expected
 * in onValidateSchema and the final migration's table must agree, or opening fails validation.
 */
package com.elbevik.app.klxt.teacher.homework;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elbevik.app.klxt.teacher.homework.dao.HomeWorkListDao;
import com.elbevik.app.klxt.teacher.homework.dao.HomeWorkListDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class HomeworkDatabse_Impl extends HomeworkDatabse {
  /**
   * volatile, so the lazily assigned DAO is fully visible to other threads under the
   * double-checked lock in getHomeworkDao.
   */
  private volatile HomeWorkListDao homeworkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version given to the delegate is the schema version Room opens at; HomeworkMigrations
    // must offer a path up to it from older stores.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20210428) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // db_id autoincrements. Apart from db_id and is_read, every column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `homework_list_info` (`db_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `true_name` TEXT, `user_avatar` TEXT, `browse_count` INTEGER, `work_quality` INTEGER, `class_list` TEXT, `class_name_list` TEXT, `state` INTEGER, `category` INTEGER, `description` TEXT, `submit_count` INTEGER, `join_user_count` INTEGER, `video_url` TEXT, `sound_url` TEXT, `photo_url` TEXT, `user_code` TEXT, `is_read` INTEGER NOT NULL, `begin_date` TEXT, `end_date` TEXT, `create_date_string` TEXT, `update_date_string` TEXT, `create_date` TEXT, `update_date` TEXT, `show_type` INTEGER, `list_type` INTEGER, `student_work_state` INTEGER, `score` INTEGER)");
        // room_master_table stores the identity hash, which must match the first hash passed to
        // RoomOpenHelper below; RoomOpenHelper compares them on open to notice a changed schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1dcc32e27c2c8a5413e3b98f76183ee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive rebuilds. Callbacks are told afterwards so they can react to the
        // lost data.
        _db.execSQL("DROP TABLE IF EXISTS `homework_list_info`");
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
        // mDatabase and the invalidation tracker are set before the callbacks run, so callbacks
        // can already use the database.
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
        // Removes any FTS content-sync triggers before migrating; this database defines no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of homework_list_info, 28 columns, and compares it with what
        // TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsHomeworkListInfo = new HashMap<String, TableInfo.Column>(28);
        // The Column arguments are name, declared type, not-null flag, primary-key position (1 for
        // the only key column, 0 otherwise), default value and origin.
        _columnsHomeworkListInfo.put("db_id", new TableInfo.Column("db_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("true_name", new TableInfo.Column("true_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("browse_count", new TableInfo.Column("browse_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("work_quality", new TableInfo.Column("work_quality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("class_list", new TableInfo.Column("class_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("class_name_list", new TableInfo.Column("class_name_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("state", new TableInfo.Column("state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("category", new TableInfo.Column("category", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("submit_count", new TableInfo.Column("submit_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("join_user_count", new TableInfo.Column("join_user_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("sound_url", new TableInfo.Column("sound_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("user_code", new TableInfo.Column("user_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_read is the only not-null column besides db_id, so a store where it was left nullable
        // fails the comparison below.
        _columnsHomeworkListInfo.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("begin_date", new TableInfo.Column("begin_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("create_date_string", new TableInfo.Column("create_date_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("update_date_string", new TableInfo.Column("update_date_string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("create_date", new TableInfo.Column("create_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("show_type", new TableInfo.Column("show_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("list_type", new TableInfo.Column("list_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("student_work_state", new TableInfo.Column("student_work_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeworkListInfo.put("score", new TableInfo.Column("score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: the table is expected to have no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeworkListInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeworkListInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeworkListInfo = new TableInfo("homework_list_info", _columnsHomeworkListInfo, _foreignKeysHomeworkListInfo, _indicesHomeworkListInfo);
        final TableInfo _existingHomeworkListInfo = TableInfo.read(_db, "homework_list_info");
        // On a mismatch, the message lists the expected and found table info, and Room refuses to
        // open the database.
        if (! _infoHomeworkListInfo.equals(_existingHomeworkListInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "homework_list_info(com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo).\n"
                  + " Expected:\n" + _infoHomeworkListInfo + "\n"
                  + " Found:\n" + _existingHomeworkListInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b1dcc32e27c2c8a5413e3b98f76183ee", "b65ea5f9d0ac2fdaec7b4dda9441be7f");
    // The helper is created for the configured database name with the callback above, so all
    // create, migrate and open events pass through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only homework_list_info is observed; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "homework_list_info");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; without setTransactionSuccessful, endTransaction would
      // roll it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `homework_list_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the changes into the main file. VACUUM, which SQLite cannot
      // run inside a transaction, then reclaims the freed space, but only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HomeWorkListDao getHomeworkDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads from each creating one.
    if (homeworkDao != null) {
      return homeworkDao;
    } else {
      synchronized(this) {
        if(homeworkDao == null) {
          homeworkDao = new HomeWorkListDaoImpl(this);
        }
        return homeworkDao;
      }
    }
  }
}
