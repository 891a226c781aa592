/*
 * Implements EventMarksDatabase for Room through three parts: an open delegate that creates, drops
 * and validates the four tables, an invalidation tracker that watches them, and a lazily built
 * DAO. On open, Room uses the delegate's version and identity hash to choose between creating the
 * tables, running migrations or failing. After creation or migration, onValidateSchema compares
 * each expected table with what is on disk. The same four table names appear in createAllTables,
 * dropAllTables, the validation, the tracker and clearAllTables, so a new table has to be added to
 * each of these.
 */
package com.raltebex.app.data.events.marks

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class EventMarksDatabase_Impl : EventMarksDatabase() {
  /**
   * The DAO is built on the first call to dao() and then reused; Kotlin's default lazy is
   * synchronized, so concurrent first callers still get one instance.
   */
  private val _eventMarksDao: Lazy<EventMarksDao> = lazy {
    EventMarksDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 2 matches @Database(version = 2), and the first hash is the same value that
    // createAllTables stores in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "46fe6009ed3464f70bbd9cd822435f7c", "ed88ae1f7c498dd2b79cbc9f8d46f867") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // This DDL is identical to the table that MIGRATION_1_2 builds, so a fresh install and a
        // migrated file pass the same validation below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sd_clip_read` (`user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `clip_id` TEXT NOT NULL, `start_ts` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`user_id`, `device_id`, `clip_id`, `start_ts`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `event_star` (`user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `item_key` TEXT NOT NULL, `start_ts` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`user_id`, `device_id`, `item_key`, `start_ts`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sd_event_pair` (`user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `event_id` TEXT NOT NULL, `sd_clip_id` TEXT NOT NULL, `read_at` TEXT, PRIMARY KEY(`user_id`, `device_id`, `event_id`))")
        // This index covers lookups by clip, such as the DAO query that selects distinct
        // sd_clip_id values for a user and device.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sd_event_pair_user_id_device_id_sd_clip_id` ON `sd_event_pair` (`user_id`, `device_id`, `sd_clip_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `one_time_step` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 holds the identity hash, which must equal the hash given to RoomOpenDelegate
        // above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46fe6009ed3464f70bbd9cd822435f7c')")
      }

      // Only the four entity tables are dropped; room_master_table stays in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `sd_clip_read`")
        connection.execSQL("DROP TABLE IF EXISTS `event_star`")
        connection.execSQL("DROP TABLE IF EXISTS `sd_event_pair`")
        connection.execSQL("DROP TABLE IF EXISTS `one_time_step`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Setting up the tracker on each open lets Flow queries such as observeStars re-emit after
        // writes to the tracked tables.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration statement; none of the four tables declared here is an FTS
        // table.
        dropFtsSyncTriggers(connection)
      }

      // No extra work is needed on first creation or after migration, because all schema work
      // happens in createAllTables and the migration statements.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Tables are checked in a fixed order and the method returns at the first mismatch, so the
      // error names only one table; a valid result needs all four to match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSdClipRead: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The fourth argument is the column's 1-based position in the primary key, and 0 means the
        // column is not part of the key; here the key is user_id, device_id, clip_id, start_ts.
        _columnsSdClipRead.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdClipRead.put("device_id", TableInfo.Column("device_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdClipRead.put("clip_id", TableInfo.Column("clip_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        // The default '' is compared as well, so a start_ts column without DEFAULT '' fails
        // validation even when everything else matches.
        _columnsSdClipRead.put("start_ts", TableInfo.Column("start_ts", "TEXT", true, 4, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSdClipRead: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSdClipRead: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSdClipRead: TableInfo = TableInfo("sd_clip_read", _columnsSdClipRead, _foreignKeysSdClipRead, _indicesSdClipRead)
        val _existingSdClipRead: TableInfo = read(connection, "sd_clip_read")
        // For example, a version 1 sd_clip_read with a three-column key that was never migrated
        // fails here, and the message shows both the expected and the found description.
        if (!_infoSdClipRead.equals(_existingSdClipRead)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sd_clip_read(com.raltebex.app.data.events.marks.SdClipReadEntity).
              | Expected:
              |""".trimMargin() + _infoSdClipRead + """
              |
              | Found:
              |""".trimMargin() + _existingSdClipRead)
        }
        val _columnsEventStar: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEventStar.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventStar.put("device_id", TableInfo.Column("device_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventStar.put("item_key", TableInfo.Column("item_key", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        // event_star follows the same pattern as sd_clip_read, with item_key in place of clip_id
        // and start_ts as the fourth key column.
        _columnsEventStar.put("start_ts", TableInfo.Column("start_ts", "TEXT", true, 4, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEventStar: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEventStar: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEventStar: TableInfo = TableInfo("event_star", _columnsEventStar, _foreignKeysEventStar, _indicesEventStar)
        val _existingEventStar: TableInfo = read(connection, "event_star")
        if (!_infoEventStar.equals(_existingEventStar)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |event_star(com.raltebex.app.data.events.marks.EventStarEntity).
              | Expected:
              |""".trimMargin() + _infoEventStar + """
              |
              | Found:
              |""".trimMargin() + _existingEventStar)
        }
        val _columnsSdEventPair: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSdEventPair.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdEventPair.put("device_id", TableInfo.Column("device_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdEventPair.put("event_id", TableInfo.Column("event_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        // sd_clip_id and read_at have key position 0, so the key is (user_id, device_id,
        // event_id): an event pairs with at most one clip, while one clip can appear in many rows.
        // read_at is the only nullable column.
        _columnsSdEventPair.put("sd_clip_id", TableInfo.Column("sd_clip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdEventPair.put("read_at", TableInfo.Column("read_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSdEventPair: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSdEventPair: MutableSet<TableInfo.Index> = mutableSetOf()
        // Indices are compared too, so the name, columns and order here must agree with the CREATE
        // INDEX statement in createAllTables.
        _indicesSdEventPair.add(TableInfo.Index("index_sd_event_pair_user_id_device_id_sd_clip_id", false, listOf("user_id", "device_id", "sd_clip_id"), listOf("ASC", "ASC", "ASC")))
        val _infoSdEventPair: TableInfo = TableInfo("sd_event_pair", _columnsSdEventPair, _foreignKeysSdEventPair, _indicesSdEventPair)
        val _existingSdEventPair: TableInfo = read(connection, "sd_event_pair")
        if (!_infoSdEventPair.equals(_existingSdEventPair)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sd_event_pair(com.raltebex.app.data.events.marks.SdEventPairEntity).
              | Expected:
              |""".trimMargin() + _infoSdEventPair + """
              |
              | Found:
              |""".trimMargin() + _existingSdEventPair)
        }
        val _columnsOneTimeStep: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Because name is the whole key, stepCount can only return 0 or 1, and insertStep with
        // IGNORE leaves an existing row unchanged.
        _columnsOneTimeStep.put("name", TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOneTimeStep: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOneTimeStep: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOneTimeStep: TableInfo = TableInfo("one_time_step", _columnsOneTimeStep, _foreignKeysOneTimeStep, _indicesOneTimeStep)
        val _existingOneTimeStep: TableInfo = read(connection, "one_time_step")
        if (!_infoOneTimeStep.equals(_existingOneTimeStep)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |one_time_step(com.raltebex.app.data.events.marks.OneTimeStepEntity).
              | Expected:
              |""".trimMargin() + _infoOneTimeStep + """
              |
              | Found:
              |""".trimMargin() + _existingOneTimeStep)
        }
        // This is reached only when all four tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // The shadow-table and view maps are empty because there are no FTS tables or views; writes to
    // the four named tables notify observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "sd_clip_read", "event_star", "sd_event_pair", "one_time_step")
  }

  public override fun clearAllTables() {
    // false means no foreign key handling is needed, which matches the empty foreign key sets in
    // the validation.
    super.performClear(false, "sd_clip_read", "event_star", "sd_event_pair", "one_time_step")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // The map is keyed by the DAO interface, and its converter list comes from EventMarksDao_Impl.
    _typeConvertersMap.put(EventMarksDao::class, EventMarksDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs or auto-migrations exist, so every version change needs a Migration
   * object such as MIGRATION_1_2.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily created instance on every call.
   */
  public override fun dao(): EventMarksDao = _eventMarksDao.value
}
