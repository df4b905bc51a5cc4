/*
 * Implements BadgeNumberDao on a RoomDatabase. Writes go through either the insertion adapter,
 * which runs INSERT OR REPLACE, or a shared UPDATE or DELETE statement, and each write begins,
 * marks successful and ends its own transaction. Reads acquire a pooled RoomSQLiteQuery, bind the
 * arguments in placeholder order, run it with DBUtil.query and read column 0 of the first row,
 * falling back to 0. Every statement or query acquired here is released in a finally block, so it
 * goes back for reuse even when the SQL throws.
 */
package com.elbevik.app.klxt.teacher.common.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;

import java.util.List;

public final class BadgeNumberDaoImpl implements BadgeNumberDao {
  /**
   * Holds the transactions that every write method opens; each method first calls
   * assertNotSuspendingTransaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds the five columns in the order of its INSERT column list; null wrapper values become SQL
   * NULL instead of being unboxed.
   */
  private final EntityInsertionAdapter<BadgeNumber> __insertionAdapterOfBadgeNumber;

  /**
   * Shared so the UPDATE is compiled once and reused; acquire and release must stay paired or the
   * statement is never handed back.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddCount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  /**
   * Only builds the helper objects; no SQL runs until a method is called.
   */
  public BadgeNumberDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBadgeNumber = new EntityInsertionAdapter<BadgeNumber>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a unique constraint is deleted and the new one
        // written, so insert and insertAll overwrite rather than fail.
        return "INSERT OR REPLACE INTO `badge_number` (`type`,`count`,`display_mode`,`module`,`user_code`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BadgeNumber value) {
        // Index 1 is type, 2 count, 3 display_mode, 4 module and 5 user_code, matching the
        // placeholders above; reordering either side puts values into the wrong columns.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getType());
        }
        if (value.getCount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCount());
        }
        if (value.getDisplayMode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDisplayMode());
        }
        if (value.getModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getModule());
        }
        if (value.getUserCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserCode());
        }
      }
    };
    this.__preparedStmtOfAddCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE badge_number SET count=(? + count) WHERE type=? AND user_code=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM badge_number WHERE type=? ";
        return _query;
      }
    };
  }

  /**
   * All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back the whole list. The returned array holds one row id per element, in
   * list order.
   */
  @Override
  public long[] insertAll(final List<BadgeNumber> numbers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfBadgeNumber.insertAndReturnIdsArray(numbers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final BadgeNumber badgeNumber) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite assigns to the written row.
      long _result = __insertionAdapterOfBadgeNumber.insertAndReturnId(badgeNumber);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int addCount(final long type, final String userCode, final long increment) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddCount.acquire();
    // increment is bound to index 1 because its placeholder comes first in count=(? + count); a
    // row with count 3 and increment 2 ends at 5. The result is the number of rows changed, and it
    // is 0 when no row matches type and user code, since UPDATE never creates a row.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, increment);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 3;
    // A null user code binds NULL, and user_code=NULL is never true in SQL, so nothing is updated.
    if (userCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userCode);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs before release, and both sit in finally, so the statement is returned
      // even when the update throws.
      __db.endTransaction();
      __preparedStmtOfAddCount.release(_stmt);
    }
  }

  @Override
  public void deleteByType(final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // The int type is widened to long; rows of that type are removed for every user_code, since
    // the SQL has no user filter.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  /**
   * Sums count over types from startType to endType inclusive, so 1 and 3 cover types 1, 2 and 3.
   * SQLite TOTAL returns 0.0 rather than NULL when nothing matches, including when startType
   * exceeds endType, and getInt truncates the floating result to an int.
   */
  @Override
  public int countByDisplayMode(final long startType, final long endType, final int displayMode,
      final String userCode) {
    final String _sql = "SELECT TOTAL(count) as totalCount FROM badge_number WHERE display_mode=? AND user_code=? AND type>=? AND type<=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, displayMode);
    _argIndex = 2;
    if (userCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endType);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The aggregate always yields one row, so the 0 branch only guards an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  /**
   * Reads count for one type and user code. An absent row gives 0, the same as a stored 0, and if
   * several rows match only the first is read.
   */
  @Override
  public int queryCount(final long type, final String userCode) {
    final String _sql = "SELECT count FROM badge_number WHERE user_code=? AND type=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userCode);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
