/*
 * Declares the three cache operations Room implements: read one user's messages, delete them, and
 * insert a batch. An INSERT OR REPLACE on an existing key deletes the old row and inserts a new
 * one with a new rowid, so a replaced message moves to the end of getByUserCode's order.
 */
package com.elbevik.app.klxt.teacher.message.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elbevik.app.klxt.teacher.message.model.Message;

import java.util.List;

/**
 * The cached push messages of each user (table message, keyed by message_id and user_code).
 */
@Dao
public interface MessageDao {

    /**
     * A user's cached messages, in the order they were stored (the server's list order).
     */
    @Query("SELECT * FROM message WHERE user_code=:userCode ORDER BY rowid")
    List<Message> getByUserCode(String userCode);

    /**
     * Removes only the given user's rows; a delete followed by insertAll rebuilds that user's
     * cache in the order of the list passed in.
     */
    @Query("DELETE FROM message WHERE user_code=:userCode")
    void deleteByUserCode(String userCode);

    /**
     * All rows in one transaction; a message already stored for the user is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Message> messages);
}
