/*
 * Schema migrations for the homework store, which Room applies in sequence when an older database
 * is opened. The first replaces the old homework_list table with homework_list_info. The second
 * rebuilds homework_list_info with db_id as INTEGER and is_read NOT NULL. Every statement runs
 * through execSilently, so a failing statement is skipped rather than aborting the migration, and
 * any resulting mismatch is left to the schema check when the database opens.
 */
package com.elbevik.app.klxt.teacher.homework;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class HomeworkMigrations {



    static final Migration MIGRATION_20180705_TO_20180808 = new Migration(20180705, 20180808) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The old table's rows are dropped, not copied.
            execSilently(database, "DROP TABLE homework_list");
            execSilently(database, "CREATE TABLE `homework_list_info` (`db_id` LONG NOT NULL,`id` INTEGER ,`true_name` TEXT,`user_avatar` TEXT,`browse_count` INTEGER,`work_quality` INTEGER,`class_list` TEXT,`class_name_list` TEXT,`state` INTEGER , `category` INTEGER, `description` TEXT, `submit_count` INTEGER, `join_user_count` INTEGER, `video_url` TEXT, `sound_url` TEXT, `photo_url` TEXT, `user_code` TEXT, `is_read` INTEGER, `begin_date` TEXT, `end_date` TEXT, `create_date_string` TEXT, `update_date_string` TEXT, `create_date` TEXT, `update_date` TEXT, `show_type` INTEGER,`list_type` INTEGER,`student_work_state` INTEGER,`score` INTEGER,PRIMARY KEY(`db_id`));");
        }
    };



    static final Migration MIGRATION_20180808_TO_20210428 = new Migration(20180808, 20210428) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The renamed table is dropped after the new one is created, without its rows being
            // copied, so the upgrade starts with an empty table.
            execSilently(database, "ALTER TABLE homework_list_info RENAME TO homework_list_info_temp;");
            execSilently(database, "CREATE TABLE `homework_list_info` (`db_id` INTEGER NOT NULL,`id` INTEGER ,`true_name` TEXT,`user_avatar` TEXT,`browse_count` INTEGER,`work_quality` INTEGER,`class_list` TEXT,`class_name_list` TEXT,`state` INTEGER , `category` INTEGER, `description` TEXT, `submit_count` INTEGER, `join_user_count` INTEGER, `video_url` TEXT, `sound_url` TEXT, `photo_url` TEXT, `user_code` TEXT, `is_read` INTEGER NOT NULL, `begin_date` TEXT, `end_date` TEXT, `create_date_string` TEXT, `update_date_string` TEXT, `create_date` TEXT, `update_date` TEXT, `show_type` INTEGER,`list_type` INTEGER,`student_work_state` INTEGER,`score` INTEGER,PRIMARY KEY(`db_id`));");
            execSilently(database, "DROP TABLE homework_list_info_temp;");
        }
    };


    // Runs the statement and only logs a failure
    private static void execSilently(SupportSQLiteDatabase db, String sqlStatment){
        // A null database makes the call do nothing.
        if(db != null){
            try {
                db.execSQL(sqlStatment);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



}
