/*
 * getInstance opens the Room database once under a class lock, with a null test before and inside
 * the lock. The file is placed through AppConfig.resolveDatabasePath. Callers then reach the badge
 * counters through getBadgeNumberDao.
 */
package com.elbevik.app.klxt.teacher.common;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elbevik.app.klxt.teacher.common.dao.BadgeNumberDao;

/**
 * Room database of the app-wide tables: the badge counters (badge_number) of the navigation tabs.
 */
public abstract class CommonDatabase extends RoomDatabase {

    private static CommonDatabase instance;

    /**
     * One instance per process, opened on the application context; later calls ignore their
     * context.
     */
    public static CommonDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonDatabase.class) {
                if (instance == null) {
                    // Room is given the absolute path, so the file sits in the app's databases
                    // folder under this name.
                    String databaseName = AppConfig.resolveDatabasePath(context, "klxt_teacher_common.db");
                    // The application context is used so the instance never holds on to the
                    // caller, which is often an activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), CommonDatabase.class, databaseName)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract BadgeNumberDao getBadgeNumberDao();
}
