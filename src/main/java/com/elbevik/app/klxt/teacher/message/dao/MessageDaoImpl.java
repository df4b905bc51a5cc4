/*
 * Runs the DAO's three operations on the database it was built with. Inserts go through an adapter
 * that prepares one INSERT OR REPLACE statement and binds each Message field by position; deletes
 * reuse one shared prepared statement; reads bind the user code into a pooled query and map every
 * cursor row back to a new Message. Writes run inside a transaction, and every statement or cursor
 * taken is given back in a finally block.
 */
package com.elbevik.app.klxt.teacher.message.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elbevik.app.klxt.teacher.message.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MessageDao, in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  // Compiles its statement once and reuses it for every entity it inserts.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Acquired for one delete and released after it, so the compiled SQL is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserCode;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message` (`message_id`,`publisher`,`subscriber`,`read_state`,`message_type`,`category`,`click_type`,`where_from`,`title`,`url`,`content`,`context`,`create_date`,`img_url`,`user_code`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Positions 1 to 15 must follow the column order in createQuery; moving a column there
        // means moving its bind here.
        bindString(stmt, 1, value.getMessageId());
        bindString(stmt, 2, value.getPublisher());
        bindString(stmt, 3, value.getSubscriber());
        bindInteger(stmt, 4, value.getReadState());
        bindInteger(stmt, 5, value.getMessageType());
        bindInteger(stmt, 6, value.getCategory());
        bindInteger(stmt, 7, value.getClickType());
        bindInteger(stmt, 8, value.getWhereFrom());
        bindString(stmt, 9, value.getTitle());
        bindString(stmt, 10, value.getUrl());
        bindString(stmt, 11, value.getContent());
        bindString(stmt, 12, value.getContext());
        bindString(stmt, 13, value.getCreateDate());
        bindString(stmt, 14, value.getImgUrl());
        bindString(stmt, 15, value.getUserCode());
      }
    };
    this.__preparedStmtOfDeleteByUserCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE user_code=?";
        return _query;
      }
    };
  }

  // Binds SQL NULL for a null string instead of passing null to bindString.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The boxed Integer widens to long: read_state 1 is stored as 1, and a null value as NULL rather
  // than 0.
  private static void bindInteger(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  @Override
  public void insertAll(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any row throws, endTransaction without
    // setTransactionSuccessful rolls back the rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserCode(final String userCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserCode.acquire();
    int _argIndex = 1;
    // A null user code binds NULL, and user_code=NULL is never true in SQL, so nothing is deleted.
    if (userCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released even when the delete throws, so the next call can acquire it.
      __preparedStmtOfDeleteByUserCode.release(_stmt);
    }
  }

  @Override
  public List<Message> getByUserCode(final String userCode) {
    final String _sql = "SELECT * FROM message WHERE user_code=? ORDER BY rowid";
    // Pooled query with one argument slot; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the delete, a null code matches no row and the result is an empty list.
    if (userCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userCode);
    }
    __db.assertNotSuspendingTransaction();
    // No cancellation signal and no cursor copy; the cursor is read directly and closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop, and a missing column throws here
      // rather than on some row.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfSubscriber = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriber");
      final int _cursorIndexOfReadState = CursorUtil.getColumnIndexOrThrow(_cursor, "read_state");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfClickType = CursorUtil.getColumnIndexOrThrow(_cursor, "click_type");
      final int _cursorIndexOfWhereFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "where_from");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "user_code");
      // Presized to the row count, so the list does not grow while filling.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item = new Message();
        _item.setMessageId(_cursor.getString(_cursorIndexOfMessageId));
        _item.setPublisher(_cursor.getString(_cursorIndexOfPublisher));
        _item.setSubscriber(_cursor.getString(_cursorIndexOfSubscriber));
        // readInteger keeps a NULL column as null instead of getInt's 0.
        _item.setReadState(readInteger(_cursor, _cursorIndexOfReadState));
        _item.setMessageType(readInteger(_cursor, _cursorIndexOfMessageType));
        _item.setCategory(readInteger(_cursor, _cursorIndexOfCategory));
        _item.setClickType(readInteger(_cursor, _cursorIndexOfClickType));
        _item.setWhereFrom(readInteger(_cursor, _cursorIndexOfWhereFrom));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setContext(_cursor.getString(_cursorIndexOfContext));
        _item.setCreateDate(_cursor.getString(_cursorIndexOfCreateDate));
        _item.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
        _item.setUserCode(_cursor.getString(_cursorIndexOfUserCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static Integer readInteger(Cursor cursor, int index) {
    // Example: a row with read_state NULL yields null, one with 1 yields Integer 1.
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }
}
