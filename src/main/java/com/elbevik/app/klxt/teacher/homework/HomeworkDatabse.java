/*
 * Process-wide access point to the homework Room database. The first getInstance call builds it
 * with both schema migrations, and later calls return that same object.
 */
package com.elbevik.app.klxt.teacher.homework;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.homework.dao.HomeWorkListDao;

/**
 * @desc：    配置编写 Room
 */
public abstract  class HomeworkDatabse extends RoomDatabase {
    public abstract HomeWorkListDao getHomeworkDao();

    private static HomeworkDatabse instance;

    public static HomeworkDatabse getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking, so concurrent first calls build only one database.
            synchronized (HomeworkDatabse.class) {
                if (instance == null) {
                    String databaseName = AppConfig.resolveDatabasePath(context, "klxt_teacher_home.db");
                    // The application context keeps the database from holding on to the caller's
                    // Activity. The two migrations chain, so an old store is upgraded step by
                    // step.
                    instance = Room.databaseBuilder(context.getApplicationContext(), HomeworkDatabse.class, databaseName)
                            .addMigrations(HomeworkMigrations.MIGRATION_20180705_TO_20180808)
                            .addMigrations(HomeworkMigrations.MIGRATION_20180808_TO_20210428)
                            .build();
                }
            }
        }
        return instance;
    }
}
