/*
 * Opens the single Room database of the message cache lazily and hands out its DAO; the concrete
 * class is MessageDatabase_Impl.
 */
package com.elbevik.app.klxt.teacher.message;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.message.dao.MessageDao;

/**
 * Room database of the message center's cache: the push messages last received for each user.
 */
public abstract class MessageDatabase extends RoomDatabase {

    private static MessageDatabase instance;

    /**
     * One instance per process, opened on the application context. MessagePresenterImpl rewrites
     * the cache from the network callback on the main thread, so main-thread queries are allowed.
     */
    public static MessageDatabase getInstance(Context context) {
        // Double-checked: the first test skips the lock once the database exists, the second keeps
        // two threads that both saw null from building it twice.
        if (instance == null) {
            synchronized (MessageDatabase.class) {
                if (instance == null) {
                    String databaseName = AppConfig.resolveDatabasePath(context, "klxt_teacher_message.db");
                    // The application context is passed so the database never holds on to an
                    // activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), MessageDatabase.class, databaseName)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Each call on the same database returns the same DAO instance.
     */
    public abstract MessageDao messageDao();
}
