/*
 * Defines the version 1 to version 2 schema change for the event marks database as a list of SQL
 * statements and a Migration that runs them. For each of sd_clip_read and event_star, the
 * statements create a new table, copy the old rows into it, drop the old table and rename the new
 * one. That order matters: dropping first would lose the rows, and renaming first would clash with
 * the existing table name.
 */
@file:JvmName("EventMarksDatabaseKt")

package com.raltebex.app.data.events.marks

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * v1 → v2: widens the primary keys of `sd_clip_read` and `event_star` with
 * `start_ts`. Existing rows are copied 1:1 with `start_ts = ''`.
 */
val MIGRATION_1_2_STATEMENTS: List<String> = listOf(
    // sd_clip_read: PK (user_id, device_id, clip_id) → (…, start_ts).
    "CREATE TABLE IF NOT EXISTS `sd_clip_read_new` (`user_id` TEXT NOT NULL, " +
        "`device_id` TEXT NOT NULL, `clip_id` TEXT NOT NULL, " +
        "`start_ts` TEXT NOT NULL DEFAULT '', " +
        "PRIMARY KEY(`user_id`, `device_id`, `clip_id`, `start_ts`))",
    "INSERT INTO `sd_clip_read_new` (`user_id`, `device_id`, `clip_id`, `start_ts`) " +
        "SELECT `user_id`, `device_id`, `clip_id`, '' FROM `sd_clip_read`",
    "DROP TABLE `sd_clip_read`",
    "ALTER TABLE `sd_clip_read_new` RENAME TO `sd_clip_read`",
    // event_star: PK (user_id, device_id, item_key) → (…, start_ts).
    "CREATE TABLE IF NOT EXISTS `event_star_new` (`user_id` TEXT NOT NULL, " +
        "`device_id` TEXT NOT NULL, `item_key` TEXT NOT NULL, " +
        "`start_ts` TEXT NOT NULL DEFAULT '', " +
        "PRIMARY KEY(`user_id`, `device_id`, `item_key`, `start_ts`))",
    "INSERT INTO `event_star_new` (`user_id`, `device_id`, `item_key`, `start_ts`) " +
        "SELECT `user_id`, `device_id`, `item_key`, '' FROM `event_star`",
    "DROP TABLE `event_star`",
    "ALTER TABLE `event_star_new` RENAME TO `event_star`",
)

/**
 * This object covers only the step from 1 to 2, so it helps only a database file that is at
 * version 1 when opened.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Statements run one after another in list order; if one throws, the exception propagates
        // and the statements after it are not run.
        MIGRATION_1_2_STATEMENTS.forEach(db::execSQL)
    }
}
