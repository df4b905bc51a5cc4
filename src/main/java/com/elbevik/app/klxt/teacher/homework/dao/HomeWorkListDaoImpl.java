/*
 * Stores and loads HomeWorkListInfo rows in the SQLite table homework_list_info through Room.
 * Every operation works on one user_code plus one integer column, list_type or category, so a
 * user's rows are written, cleared or read as slices. Writes run inside a transaction on the
 * shared RoomDatabase, using one reusable insert adapter and two reusable delete statements held
 * in fields. Reads bind a pooled query, walk the cursor once and copy each of the 28 columns into
 * a fresh object. The insert column list, its bind order and both readers' mappings must agree, so
 * a column change touches all of them.
 */
package com.elbevik.app.klxt.teacher.homework.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HomeWorkListDao over the single RoomDatabase passed in. The statement holders are
 * built once in the constructor and reused by every call for the life of the instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeWorkListDaoImpl implements HomeWorkListDao {
  // Database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the rule for binding one HomeWorkListInfo to it;
  // insertAll hands it the whole list.
  private final EntityInsertionAdapter<HomeWorkListInfo> __insertionAdapterOfHomeWorkListInfo;

  // Reusable DELETE by user_code and list_type, acquired, bound and released on each
  // deleteByUserAndListType call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByListType;

  // Reusable DELETE by user_code and category, used the same way by deleteByUserAndCategory.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  // Only prepares the statement holders; no SQL runs here, so constructing the object touches no
  // table.
  public HomeWorkListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeWorkListInfo = new EntityInsertionAdapter<HomeWorkListInfo>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes the bind indexes below: the Nth name takes placeholder N, e.g.
        // user_code is 17th and is bound at index 17. There are 28 names and 28 placeholders. OR
        // REPLACE means a row that clashes with an existing one on a key or unique constraint
        // removes that row and takes its place, instead of failing the insert.
        return "INSERT OR REPLACE INTO `homework_list_info` (`db_id`,`id`,`true_name`,`user_avatar`,`browse_count`,`work_quality`,`class_list`,`class_name_list`,`state`,`category`,`description`,`submit_count`,`join_user_count`,`video_url`,`sound_url`,`photo_url`,`user_code`,`is_read`,`begin_date`,`end_date`,`create_date_string`,`update_date_string`,`create_date`,`update_date`,`show_type`,`list_type`,`student_work_state`,`score`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeWorkListInfo value) {
        // db_id is bound as NULL when unset; what the table then stores depends on its column
        // definition.
        if (value.getDbId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDbId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getId());
        }
        if (value.getTrueName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrueName());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getBrowseCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBrowseCount());
        }
        if (value.getWorkQuality() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getWorkQuality());
        }
        if (value.getClassList() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getClassList());
        }
        if (value.getClassNameList() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClassNameList());
        }
        if (value.getState() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getState());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCategory());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getSubmitCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSubmitCount());
        }
        if (value.getJoinUserCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getJoinUserCount());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrl());
        }
        if (value.getSoundUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSoundUrl());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhotoUrl());
        }
        if (value.getUserCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUserCode());
        }
        // is_read comes from a primitive getter, so it is never bound as NULL and rows written
        // here always carry a number in that column.
        stmt.bindLong(18, value.getIsRead());
        if (value.getBeginDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBeginDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEndDate());
        }
        if (value.getCreateDateString() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateDateString());
        }
        if (value.getUpdateDateString() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateDateString());
        }
        // create_date and update_date are strings in the entity and go in as text, separate from
        // create_date_string and update_date_string at indexes 21 and 22.
        if (value.getCreateDate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreateDate());
        }
        if (value.getUpdateDate() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUpdateDate());
        }
        if (value.getShowType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getShowType());
        }
        if (value.getListType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getListType());
        }
        if (value.getStudentWorkState() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getStudentWorkState());
        }
        // score is the last of the 28 indexes; a new column needs the next index after it and a
        // matching name and placeholder in the INSERT.
        if (value.getScore() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getScore());
        }
      }
    };
    // acquire hands out one compiled DELETE for reuse and builds another only if that one is
    // already checked out, so every caller must release it.
    this.__preparedStmtOfDeleteByListType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM homework_list_info WHERE user_code = ? AND list_type = ?";
        return _query;
      }
    };
    // Same sharing rule as the list_type delete, with category as the second argument.
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM homework_list_info WHERE user_code = ? AND category = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<HomeWorkListInfo> list) {
    // Room check that throws if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: either every row is committed together or, if any
    // insert throws, none are.
    __db.beginTransaction();
    try {
      // Binds and executes the prepared insert once per element in list order; an empty list
      // executes nothing and commits an empty transaction. If two elements clash on a key, the
      // later one replaces the earlier.
      __insertionAdapterOfHomeWorkListInfo.insert(list);
      // Marks the transaction for commit; skipped when insert throws, so endTransaction then rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, so an exception does not leave
      // the database inside an open transaction.
      __db.endTransaction();
    }
  }

  // Deletes one user's rows of one list_type, e.g. userCode "u1" and listType 2 removes rows with
  // user_code 'u1' and list_type 2, keeping that user's other list types and every other user's
  // rows.
  @Override
  public void deleteByUserAndListType(String userCode, int listType) {
    __db.assertNotSuspendingTransaction();
    // The shared statement may still hold the previous caller's bindings; both slots are set again
    // below on every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByListType.acquire();
    int _argIndex = 1;
    // A null userCode binds SQL NULL, and user_code = NULL is never true, so the delete then
    // removes no rows.
    if (userCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userCode);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, listType);
    // The delete runs in its own transaction; if the caller already holds one, this nests and
    // commits only when the outer one does.
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by the statement but ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally, after endTransaction, so the statement goes back even when the
      // delete throws; without it every later call would have to build a fresh statement.
      __preparedStmtOfDeleteByListType.release(_stmt);
    }
  }

  // Same steps as deleteByUserAndListType but matching category, so it clears that category across
  // all of the user's list types; a null userCode again deletes nothing.
  @Override
  public void deleteByUserAndCategory(String userCode, int category) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    int _argIndex = 1;
    if (userCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userCode);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, category);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCategory.release(_stmt);
    }
  }

  // Returns the user's rows of the given list_type whose category differs from the argument, e.g.
  // listType 1 and category 3 keeps rows of list 1 with category 0, 2 or 5 and drops category 3.
  @Override
  public List<HomeWorkListInfo> getByListTypeExcludingCategory(String userCode, int listType,
      int category) {
    // category <> ? is not true when category is NULL, so rows with no category are left out as
    // well as rows equal to the argument.
    final String _sql = "SELECT * FROM homework_list_info WHERE user_code = ? AND list_type = ? AND category <> ?";
    // Takes a pooled query object sized for the 3 placeholders, bound in order user_code,
    // list_type, category; release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userCode);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, listType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, category);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; false takes the cursor as returned instead of copying it into
    // memory, and null passes no cancellation signal, so the query cannot be cancelled from here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong position. Because of SELECT * these
      // positions follow the table's actual columns.
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "db_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrueName = CursorUtil.getColumnIndexOrThrow(_cursor, "true_name");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfBrowseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "browse_count");
      final int _cursorIndexOfWorkQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "work_quality");
      final int _cursorIndexOfClassList = CursorUtil.getColumnIndexOrThrow(_cursor, "class_list");
      final int _cursorIndexOfClassNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "class_name_list");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSubmitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "submit_count");
      final int _cursorIndexOfJoinUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "join_user_count");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_url");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "user_code");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfCreateDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date_string");
      final int _cursorIndexOfUpdateDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date_string");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "show_type");
      final int _cursorIndexOfListType = CursorUtil.getColumnIndexOrThrow(_cursor, "list_type");
      final int _cursorIndexOfStudentWorkState = CursorUtil.getColumnIndexOrThrow(_cursor, "student_work_state");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      // Capacity is the row count, so the list never grows while filling; no matching rows gives
      // an empty list, never null.
      final List<HomeWorkListInfo> _result = new ArrayList<HomeWorkListInfo>(_cursor.getCount());
      // One pass over the cursor; each row becomes a new object, so no instance is shared between
      // list entries.
      while(_cursor.moveToNext()) {
        final HomeWorkListInfo _item;
        _item = new HomeWorkListInfo();
        final Long _tmpDbId;
        // Numeric columns test isNull first because getInt and getLong return 0 for NULL; without
        // the test a missing id or score would read back as 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfDbId)) {
          _tmpDbId = null;
        } else {
          _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
        }
        _item.setDbId(_tmpDbId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTrueName;
        // String columns need no null test: getString already yields null for a NULL value.
        _tmpTrueName = _cursor.getString(_cursorIndexOfTrueName);
        _item.setTrueName(_tmpTrueName);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _item.setUserAvatar(_tmpUserAvatar);
        final Integer _tmpBrowseCount;
        if (_cursor.isNull(_cursorIndexOfBrowseCount)) {
          _tmpBrowseCount = null;
        } else {
          _tmpBrowseCount = _cursor.getInt(_cursorIndexOfBrowseCount);
        }
        _item.setBrowseCount(_tmpBrowseCount);
        final Integer _tmpWorkQuality;
        if (_cursor.isNull(_cursorIndexOfWorkQuality)) {
          _tmpWorkQuality = null;
        } else {
          _tmpWorkQuality = _cursor.getInt(_cursorIndexOfWorkQuality);
        }
        _item.setWorkQuality(_tmpWorkQuality);
        final String _tmpClassList;
        _tmpClassList = _cursor.getString(_cursorIndexOfClassList);
        _item.setClassList(_tmpClassList);
        final String _tmpClassNameList;
        _tmpClassNameList = _cursor.getString(_cursorIndexOfClassNameList);
        _item.setClassNameList(_tmpClassNameList);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Integer _tmpSubmitCount;
        if (_cursor.isNull(_cursorIndexOfSubmitCount)) {
          _tmpSubmitCount = null;
        } else {
          _tmpSubmitCount = _cursor.getInt(_cursorIndexOfSubmitCount);
        }
        _item.setSubmitCount(_tmpSubmitCount);
        final Integer _tmpJoinUserCount;
        if (_cursor.isNull(_cursorIndexOfJoinUserCount)) {
          _tmpJoinUserCount = null;
        } else {
          _tmpJoinUserCount = _cursor.getInt(_cursorIndexOfJoinUserCount);
        }
        _item.setJoinUserCount(_tmpJoinUserCount);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final String _tmpSoundUrl;
        _tmpSoundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
        _item.setSoundUrl(_tmpSoundUrl);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpUserCode;
        _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        _item.setUserCode(_tmpUserCode);
        final int _tmpIsRead;
        // is_read is read straight into a primitive with no null test, so a NULL stored by other
        // code comes back as 0.
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        _item.setIsRead(_tmpIsRead);
        final String _tmpBeginDate;
        _tmpBeginDate = _cursor.getString(_cursorIndexOfBeginDate);
        _item.setBeginDate(_tmpBeginDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final String _tmpCreateDateString;
        _tmpCreateDateString = _cursor.getString(_cursorIndexOfCreateDateString);
        _item.setCreateDateString(_tmpCreateDateString);
        final String _tmpUpdateDateString;
        _tmpUpdateDateString = _cursor.getString(_cursorIndexOfUpdateDateString);
        _item.setUpdateDateString(_tmpUpdateDateString);
        final String _tmpCreateDate;
        _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpUpdateDate;
        _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
        _item.setUpdateDate(_tmpUpdateDate);
        final Integer _tmpShowType;
        if (_cursor.isNull(_cursorIndexOfShowType)) {
          _tmpShowType = null;
        } else {
          _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        }
        _item.setShowType(_tmpShowType);
        final Integer _tmpListType;
        if (_cursor.isNull(_cursorIndexOfListType)) {
          _tmpListType = null;
        } else {
          _tmpListType = _cursor.getInt(_cursorIndexOfListType);
        }
        _item.setListType(_tmpListType);
        final Integer _tmpStudentWorkState;
        if (_cursor.isNull(_cursorIndexOfStudentWorkState)) {
          _tmpStudentWorkState = null;
        } else {
          _tmpStudentWorkState = _cursor.getInt(_cursorIndexOfStudentWorkState);
        }
        _item.setStudentWorkState(_tmpStudentWorkState);
        final Integer _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        // Rows are added in the order SQLite returns them; the query has no ORDER BY, so that
        // order is not guaranteed.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor close and query release run even if mapping throws; release returns the query
      // object to Room's pool for later acquire calls.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all of a user's rows with exactly this category across every list_type, e.g. category
  // 3 returns the rows that getByListTypeExcludingCategory drops for category 3 in each list.
  @Override
  public List<HomeWorkListInfo> getByCategory(String userCode, int category) {
    final String _sql = "SELECT * FROM homework_list_info WHERE user_code = ? AND category = ?";
    // Sized for the 2 placeholders, bound in order user_code then category.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null userCode matches nothing, so the result is then an empty list.
    if (userCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userCode);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, category);
    __db.assertNotSuspendingTransaction();
    // Same direct, non-cancellable cursor as the other reader.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups and the row mapping below match getByListTypeExcludingCategory field for
      // field; a change to the entity has to be made in both.
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "db_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrueName = CursorUtil.getColumnIndexOrThrow(_cursor, "true_name");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
      final int _cursorIndexOfBrowseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "browse_count");
      final int _cursorIndexOfWorkQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "work_quality");
      final int _cursorIndexOfClassList = CursorUtil.getColumnIndexOrThrow(_cursor, "class_list");
      final int _cursorIndexOfClassNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "class_name_list");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSubmitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "submit_count");
      final int _cursorIndexOfJoinUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "join_user_count");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_url");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "user_code");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfBeginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfCreateDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date_string");
      final int _cursorIndexOfUpdateDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date_string");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "show_type");
      final int _cursorIndexOfListType = CursorUtil.getColumnIndexOrThrow(_cursor, "list_type");
      final int _cursorIndexOfStudentWorkState = CursorUtil.getColumnIndexOrThrow(_cursor, "student_work_state");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      // Pre-sized to the row count; an empty cursor still returns an empty list.
      final List<HomeWorkListInfo> _result = new ArrayList<HomeWorkListInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HomeWorkListInfo _item;
        _item = new HomeWorkListInfo();
        final Long _tmpDbId;
        // The isNull tests keep NULL numbers as null rather than 0, as in the other reader.
        if (_cursor.isNull(_cursorIndexOfDbId)) {
          _tmpDbId = null;
        } else {
          _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
        }
        _item.setDbId(_tmpDbId);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTrueName;
        _tmpTrueName = _cursor.getString(_cursorIndexOfTrueName);
        _item.setTrueName(_tmpTrueName);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _item.setUserAvatar(_tmpUserAvatar);
        final Integer _tmpBrowseCount;
        if (_cursor.isNull(_cursorIndexOfBrowseCount)) {
          _tmpBrowseCount = null;
        } else {
          _tmpBrowseCount = _cursor.getInt(_cursorIndexOfBrowseCount);
        }
        _item.setBrowseCount(_tmpBrowseCount);
        final Integer _tmpWorkQuality;
        if (_cursor.isNull(_cursorIndexOfWorkQuality)) {
          _tmpWorkQuality = null;
        } else {
          _tmpWorkQuality = _cursor.getInt(_cursorIndexOfWorkQuality);
        }
        _item.setWorkQuality(_tmpWorkQuality);
        final String _tmpClassList;
        _tmpClassList = _cursor.getString(_cursorIndexOfClassList);
        _item.setClassList(_tmpClassList);
        final String _tmpClassNameList;
        _tmpClassNameList = _cursor.getString(_cursorIndexOfClassNameList);
        _item.setClassNameList(_tmpClassNameList);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final Integer _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Integer _tmpSubmitCount;
        if (_cursor.isNull(_cursorIndexOfSubmitCount)) {
          _tmpSubmitCount = null;
        } else {
          _tmpSubmitCount = _cursor.getInt(_cursorIndexOfSubmitCount);
        }
        _item.setSubmitCount(_tmpSubmitCount);
        final Integer _tmpJoinUserCount;
        if (_cursor.isNull(_cursorIndexOfJoinUserCount)) {
          _tmpJoinUserCount = null;
        } else {
          _tmpJoinUserCount = _cursor.getInt(_cursorIndexOfJoinUserCount);
        }
        _item.setJoinUserCount(_tmpJoinUserCount);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final String _tmpSoundUrl;
        _tmpSoundUrl = _cursor.getString(_cursorIndexOfSoundUrl);
        _item.setSoundUrl(_tmpSoundUrl);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpUserCode;
        _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        _item.setUserCode(_tmpUserCode);
        // As in the other reader, a NULL is_read becomes 0 because the field is primitive.
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        _item.setIsRead(_tmpIsRead);
        final String _tmpBeginDate;
        _tmpBeginDate = _cursor.getString(_cursorIndexOfBeginDate);
        _item.setBeginDate(_tmpBeginDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final String _tmpCreateDateString;
        _tmpCreateDateString = _cursor.getString(_cursorIndexOfCreateDateString);
        _item.setCreateDateString(_tmpCreateDateString);
        final String _tmpUpdateDateString;
        _tmpUpdateDateString = _cursor.getString(_cursorIndexOfUpdateDateString);
        _item.setUpdateDateString(_tmpUpdateDateString);
        final String _tmpCreateDate;
        _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmpUpdateDate;
        _tmpUpdateDate = _cursor.getString(_cursorIndexOfUpdateDate);
        _item.setUpdateDate(_tmpUpdateDate);
        final Integer _tmpShowType;
        if (_cursor.isNull(_cursorIndexOfShowType)) {
          _tmpShowType = null;
        } else {
          _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
        }
        _item.setShowType(_tmpShowType);
        final Integer _tmpListType;
        if (_cursor.isNull(_cursorIndexOfListType)) {
          _tmpListType = null;
        } else {
          _tmpListType = _cursor.getInt(_cursorIndexOfListType);
        }
        _item.setListType(_tmpListType);
        final Integer _tmpStudentWorkState;
        if (_cursor.isNull(_cursorIndexOfStudentWorkState)) {
          _tmpStudentWorkState = null;
        } else {
          _tmpStudentWorkState = _cursor.getInt(_cursorIndexOfStudentWorkState);
        }
        _item.setStudentWorkState(_tmpStudentWorkState);
        final Integer _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the pooled query and cursor from leaking when a row
      // fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
