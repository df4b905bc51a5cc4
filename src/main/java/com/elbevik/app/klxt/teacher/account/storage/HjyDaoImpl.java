/*
 * Implements HjyDao on a Room database using the klxt_hjy table, with columns hjy_id, hjy_name and
 * hjy_login_url. Inserts use an EntityInsertionAdapter with INSERT OR REPLACE inside a
 * transaction. Clearing runs a shared DELETE statement in a transaction. Reading maps every row of
 * a SELECT * cursor into a new HjyInfo. Each method first asserts it is not inside a suspending
 * transaction, and each acquired statement or cursor is released in a finally block.
 */
package com.elbevik.app.klxt.teacher.account.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elbevik.app.klxt.teacher.account.model.HjyInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HjyDaoImpl implements HjyDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HjyInfo> __insertionAdapterOfHjyInfo;

    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public HjyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHjyInfo = new EntityInsertionAdapter<HjyInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts with an existing key replaces it instead
                // of failing the insert.
                return "INSERT OR REPLACE INTO `klxt_hjy` (`hjy_id`,`hjy_name`,`hjy_login_url`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HjyInfo value) {
                // Placeholders are 1-based: 1 is the id, 2 the name and 3 the login URL. A null
                // field binds SQL NULL, because the plain bindLong and bindString calls cannot
                // take null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getLoginUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLoginUrl());
                }
            }
        };
        // Compiled once and shared; acquire and release in clearAll hand the same statement out
        // and back for reuse.
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM klxt_hjy";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<HjyInfo> hjyInfos) {
        // The whole list goes in one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfHjyInfo.insert(hjyInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public List<HjyInfo> getAll() {
        final String _sql = "SELECT * FROM klxt_hjy";
        // The query takes 0 bind arguments, which matches the plain SELECT.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up by name once, before the loop; a missing column throws
            // instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "hjy_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "hjy_name");
            final int _cursorIndexOfLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hjy_login_url");
            // The list is presized to the cursor's row count; an empty table gives an empty list,
            // never null.
            final List<HjyInfo> _result = new ArrayList<HjyInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HjyInfo _item;
                _item = new HjyInfo();
                final Integer _tmpId;
                // hjy_id is read as a nullable Integer, so a NULL column becomes null and not
                // whatever getInt returns for NULL.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpName;
                // No null check is needed for strings, since getString returns null for a NULL
                // column.
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpLoginUrl;
                _tmpLoginUrl = _cursor.getString(_cursorIndexOfLoginUrl);
                _item.setLoginUrl(_tmpLoginUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
