/*
 * Room database for the account module, holding the klxt_hjy table, which is reached through
 * hjyDao. One process-wide instance is built lazily from a path that AppConfig resolves. The build
 * registers the single migration that starts at version 20180705.
 */
package com.elbevik.app.klxt.teacher.account;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elbevik.app.klxt.teacher.account.storage.HjyDao;
import com.elbevik.app.klxt.teacher.common.AppConfig;

public abstract class AccountDatabase extends RoomDatabase {

    private static AccountDatabase instance;

    /**
     * Double-checked creation: later calls return the first instance and ignore their context
     * argument, and the builder gets the application context rather than the caller's.
     */
    public static AccountDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountDatabase.class) {
                if (instance == null) {
                    String dbPath = AppConfig.resolveDatabasePath(context, "klxt_teacher_account.db");
                    instance = Room.databaseBuilder(context.getApplicationContext(), AccountDatabase.class, dbPath)
                            .addMigrations(AccountMigrations.HJY_MIGRATION_20180705)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract HjyDao hjyDao();

}
