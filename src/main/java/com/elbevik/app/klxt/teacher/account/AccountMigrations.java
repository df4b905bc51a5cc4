/*
 * Migrates the account database from schema 20180705 to AccountBuildConfig.VERSION_CODE by
 * rebuilding klxt_hjy through a temporary table.
 */
package com.elbevik.app.klxt.teacher.account;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AccountMigrations {

    /**
     * Renaming first keeps the old rows while a new table is created under the original name, and
     * the temporary table is dropped only after the rows are copied across.
     */
    static final Migration HJY_MIGRATION_20180705 = new Migration(20180705, AccountBuildConfig.VERSION_CODE) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            executeSql(database, "ALTER TABLE klxt_hjy RENAME TO klxt_hjy_temp;");
            executeSql(database, "CREATE TABLE `klxt_hjy` (`hjy_id` INTEGER  NOT NULL,`hjy_name` TEXT, `hjy_login_url` TEXT, PRIMARY KEY(`hjy_id`));");
            executeSql(database, "INSERT INTO klxt_hjy (hjy_id, hjy_name, hjy_login_url) SELECT hjy_id, hjy_name, hjy_login_url FROM klxt_hjy_temp;");
            executeSql(database, "DROP TABLE klxt_hjy_temp;");
        }
    };

    /**
     * Each statement's exception is printed and swallowed, so a failing step does not stop the
     * later ones, and a null database runs nothing.
     */
    private static void executeSql(SupportSQLiteDatabase database, String sql) {
        if (database != null) {
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
