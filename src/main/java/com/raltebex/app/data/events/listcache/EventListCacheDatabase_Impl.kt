/*
 * Defines the Room database for the event list cache: it creates, drops and checks six tables.
 * They hold cached cloud event lists and their rows, a render context and a last cloud filter for
 * each user, and SD-card snapshots and last views for each user and device. Room calls
 * createOpenDelegate while opening the file. The delegate writes or checks the identity hash kept
 * in room_master_table, runs createAllTables on a new file and, through onValidateSchema, compares
 * each expected table shape with what the file holds. The invalidation tracker and clearAllTables
 * list the same six table names, and the one DAO is built on the first dao() call and then reused.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "KotlinNothingValueException"])
public class EventListCacheDatabase_Impl : EventListCacheDatabase() {
  /**
   * Built with this database on the first dao() call, then the same instance is returned every
   * time; lazy's default synchronized mode keeps two threads from both building one on a racing
   * first call.
   */
  private val _eventListCacheDao: Lazy<EventListCacheDao> = lazy {
    EventListCacheDao_Impl(this@EventListCacheDatabase_Impl)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 2 is what Room compares with the file's stored version to decide whether migrations
    // run; the first hash is the one createAllTables writes into room_master_table and that later
    // opens check against.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "2ed4467f6e32244ea559dc8acfefe408", "eb4a3c4fb9448d854f0aa4aff1484956") {
      // Runs when the file has no schema yet; IF NOT EXISTS makes each statement a no-op for a
      // table that is already there.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The composite key (user_id, list_key) lets each user hold at most one list per key, and
        // the anchor columns stay nullable so a list can exist with no saved scroll anchor.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_list` (`user_id` TEXT NOT NULL, `list_key` TEXT NOT NULL, `device_filter` TEXT, `anchor_device_id` TEXT, `anchor_event_id` TEXT, `anchor_offset` INTEGER, PRIMARY KEY(`user_id`, `list_key`))")
        // Keyed by user, list key and position, so each slot in a list holds exactly one row; no
        // foreign key ties it to cloud_list, so deleting a list leaves its rows unless they are
        // deleted separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_list_row` (`user_id` TEXT NOT NULL, `list_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `device_id` TEXT, `event_id` TEXT, `json` TEXT NOT NULL, PRIMARY KEY(`user_id`, `list_key`, `position`))")
        // This index supports finding a row by user, device and event without knowing the list
        // key; its name, columns and order must match the Index built in onValidateSchema or
        // validation fails.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cloud_list_row_user_id_device_id_event_id` ON `cloud_list_row` (`user_id`, `device_id`, `event_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `render_context` (`user_id` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`user_id`))")
        // One row per user, since user_id is the whole key; ai_summary_only is the only required
        // column besides the key, and the date and time bounds may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_last_filter` (`user_id` TEXT NOT NULL, `device_filter` TEXT, `event_type` TEXT, `ai_summary_only` INTEGER NOT NULL, `date` TEXT, `time_start` INTEGER, `time_end` INTEGER, PRIMARY KEY(`user_id`))")
        // The five-column key gives one snapshot per user, device, month, day and direction; zone
        // and clips_json are required, while the summary and anchor columns may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sd_snapshot` (`user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `month` TEXT NOT NULL, `day` INTEGER NOT NULL, `direction` TEXT NOT NULL, `zone` TEXT NOT NULL, `summary_json` TEXT, `clips_json` TEXT NOT NULL, `anchor_clip_id` TEXT, `anchor_start_ts` TEXT, `anchor_offset` INTEGER, PRIMARY KEY(`user_id`, `device_id`, `month`, `day`, `direction`))")
        // Only user_id and device_id form the key here, so a user can have just one last view per
        // device, while month, day and direction are plain required columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sd_last_view` (`user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `month` TEXT NOT NULL, `day` INTEGER NOT NULL, `direction` TEXT NOT NULL, PRIMARY KEY(`user_id`, `device_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id keeps room_master_table at a single row: INSERT OR REPLACE overwrites it
        // instead of adding another.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ed4467f6e32244ea559dc8acfefe408')")
      }

      // Drops only the six data tables and leaves room_master_table, whose single row
      // createAllTables overwrites when the tables are created again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cloud_list`")
        connection.execSQL("DROP TABLE IF EXISTS `cloud_list_row`")
        connection.execSQL("DROP TABLE IF EXISTS `render_context`")
        connection.execSQL("DROP TABLE IF EXISTS `cloud_last_filter`")
        connection.execSQL("DROP TABLE IF EXISTS `sd_snapshot`")
        connection.execSQL("DROP TABLE IF EXISTS `sd_last_view`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open, not only after creation, so observers of the six tables are notified
        // of changes made through this connection.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS sync triggers before migrating; no FTS tables are declared here (the
        // shadow-table map in createInvalidationTracker is empty), so this only matters if such
        // triggers exist in the file.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in a fixed order and returns at the first mismatch, so the failure
      // message names only one table even when several differ; Room fails the open when this
      // returns false.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCloudList: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, not-null, key position, default and source; user_id is
        // key position 1 and list_key position 2, while 0 on the other columns marks them as
        // outside the key.
        _columnsCloudList.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudList.put("list_key", TableInfo.Column("list_key", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Not-null is false here because the CREATE TABLE gives device_filter no NOT NULL; the
        // flag must match the DDL or equals fails.
        _columnsCloudList.put("device_filter", TableInfo.Column("device_filter", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudList.put("anchor_device_id", TableInfo.Column("anchor_device_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudList.put("anchor_event_id", TableInfo.Column("anchor_event_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudList.put("anchor_offset", TableInfo.Column("anchor_offset", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCloudList: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Left empty because cloud_list has no indices, so an index added to this table in the
        // file would cause a mismatch.
        val _indicesCloudList: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCloudList: TableInfo = TableInfo("cloud_list", _columnsCloudList,
            _foreignKeysCloudList, _indicesCloudList)
        // Reads the live columns, foreign keys and indices of the table from the open file, so the
        // comparison reflects the file and not the code.
        val _existingCloudList: TableInfo = TableInfo.read(connection, "cloud_list")
        // Equality covers column names, types, nullability and key positions, plus foreign keys
        // and indices, so a change to any of them in either the DDL or these maps fails here.
        if (!_infoCloudList.equals(_existingCloudList)) {
          // The message gives the table and its entity class, then the expected and found
          // descriptions, so the column that differs can be spotted by comparing the two.
          return RoomOpenDelegate.ValidationResult(false, """
              |cloud_list(com.raltebex.app.data.events.listcache.CloudListEntity).
              | Expected:
              |""".trimMargin() + _infoCloudList + """
              |
              | Found:
              |""".trimMargin() + _existingCloudList)
        }
        val _columnsCloudListRow: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCloudListRow.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudListRow.put("list_key", TableInfo.Column("list_key", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Position is the third key column, matching PRIMARY KEY(`user_id`, `list_key`,
        // `position`) in the DDL above.
        _columnsCloudListRow.put("position", TableInfo.Column("position", "INTEGER", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudListRow.put("device_id", TableInfo.Column("device_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudListRow.put("event_id", TableInfo.Column("event_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudListRow.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCloudListRow: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCloudListRow: MutableSet<TableInfo.Index> = mutableSetOf()
        // Non-unique, with the three columns ascending in this order, the same as the CREATE INDEX
        // statement; reordering the columns in only one place breaks validation.
        _indicesCloudListRow.add(TableInfo.Index("index_cloud_list_row_user_id_device_id_event_id",
            false, listOf("user_id", "device_id", "event_id"), listOf("ASC", "ASC", "ASC")))
        val _infoCloudListRow: TableInfo = TableInfo("cloud_list_row", _columnsCloudListRow,
            _foreignKeysCloudListRow, _indicesCloudListRow)
        val _existingCloudListRow: TableInfo = TableInfo.read(connection, "cloud_list_row")
        if (!_infoCloudListRow.equals(_existingCloudListRow)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cloud_list_row(com.raltebex.app.data.events.listcache.CloudListRowEntity).
              | Expected:
              |""".trimMargin() + _infoCloudListRow + """
              |
              | Found:
              |""".trimMargin() + _existingCloudListRow)
        }
        val _columnsRenderContext: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRenderContext.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRenderContext.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRenderContext: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRenderContext: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRenderContext: TableInfo = TableInfo("render_context", _columnsRenderContext,
            _foreignKeysRenderContext, _indicesRenderContext)
        val _existingRenderContext: TableInfo = TableInfo.read(connection, "render_context")
        if (!_infoRenderContext.equals(_existingRenderContext)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |render_context(com.raltebex.app.data.events.listcache.RenderContextEntity).
              | Expected:
              |""".trimMargin() + _infoRenderContext + """
              |
              | Found:
              |""".trimMargin() + _existingRenderContext)
        }
        val _columnsCloudLastFilter: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCloudLastFilter.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudLastFilter.put("device_filter", TableInfo.Column("device_filter", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudLastFilter.put("event_type", TableInfo.Column("event_type", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Not-null is true because the column is INTEGER NOT NULL in the DDL, unlike the nullable
        // time_start and time_end.
        _columnsCloudLastFilter.put("ai_summary_only", TableInfo.Column("ai_summary_only",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudLastFilter.put("date", TableInfo.Column("date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudLastFilter.put("time_start", TableInfo.Column("time_start", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCloudLastFilter.put("time_end", TableInfo.Column("time_end", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCloudLastFilter: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCloudLastFilter: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCloudLastFilter: TableInfo = TableInfo("cloud_last_filter",
            _columnsCloudLastFilter, _foreignKeysCloudLastFilter, _indicesCloudLastFilter)
        val _existingCloudLastFilter: TableInfo = TableInfo.read(connection, "cloud_last_filter")
        if (!_infoCloudLastFilter.equals(_existingCloudLastFilter)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cloud_last_filter(com.raltebex.app.data.events.listcache.CloudLastFilterEntity).
              | Expected:
              |""".trimMargin() + _infoCloudLastFilter + """
              |
              | Found:
              |""".trimMargin() + _existingCloudLastFilter)
        }
        // Key positions run from 1 to 5 over user_id, device_id, month, day and direction; every
        // other column has 0.
        val _columnsSdSnapshot: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSdSnapshot.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("device_id", TableInfo.Column("device_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("month", TableInfo.Column("month", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("day", TableInfo.Column("day", "INTEGER", true, 4, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("direction", TableInfo.Column("direction", "TEXT", true, 5, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("zone", TableInfo.Column("zone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("summary_json", TableInfo.Column("summary_json", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("clips_json", TableInfo.Column("clips_json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("anchor_clip_id", TableInfo.Column("anchor_clip_id", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("anchor_start_ts", TableInfo.Column("anchor_start_ts", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSdSnapshot.put("anchor_offset", TableInfo.Column("anchor_offset", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSdSnapshot: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSdSnapshot: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSdSnapshot: TableInfo = TableInfo("sd_snapshot", _columnsSdSnapshot,
            _foreignKeysSdSnapshot, _indicesSdSnapshot)
        val _existingSdSnapshot: TableInfo = TableInfo.read(connection, "sd_snapshot")
        if (!_infoSdSnapshot.equals(_existingSdSnapshot)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sd_snapshot(com.raltebex.app.data.events.listcache.SdSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoSdSnapshot + """
              |
              | Found:
              |""".trimMargin() + _existingSdSnapshot)
        }
        val _columnsSdLastView: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSdLastView.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdLastView.put("device_id", TableInfo.Column("device_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Here month, day and direction have key position 0, unlike sd_snapshot where they are
        // positions 3 to 5, because this table's key is only user and device.
        _columnsSdLastView.put("month", TableInfo.Column("month", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdLastView.put("day", TableInfo.Column("day", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSdLastView.put("direction", TableInfo.Column("direction", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSdLastView: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSdLastView: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSdLastView: TableInfo = TableInfo("sd_last_view", _columnsSdLastView,
            _foreignKeysSdLastView, _indicesSdLastView)
        val _existingSdLastView: TableInfo = TableInfo.read(connection, "sd_last_view")
        if (!_infoSdLastView.equals(_existingSdLastView)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sd_last_view(com.raltebex.app.data.events.listcache.SdLastViewEntity).
              | Expected:
              |""".trimMargin() + _infoSdLastView + """
              |
              | Found:
              |""".trimMargin() + _existingSdLastView)
        }
        // Reached only when all six tables match, so the open goes on with no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps stay empty because there are no FTS shadow tables and no views; only the six names
   * passed here can wake observers, so a table missing from this list would never notify them.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cloud_list", "cloud_list_row",
        "render_context", "cloud_last_filter", "sd_snapshot", "sd_last_view")
  }

  public override fun clearAllTables() {
    // Deletes the rows of the six tables but keeps the tables and room_master_table; false says
    // there are no foreign keys, which matches the empty foreign-key sets checked during
    // validation.
    super.performClear(false, "cloud_list", "cloud_list_row", "render_context", "cloud_last_filter", "sd_snapshot", "sd_last_view")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Links the DAO to the converter classes it needs, so Room can check that they were supplied
    // when the database was built.
    _typeConvertersMap.put(EventListCacheDao::class, EventListCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // Empty, like the list from createAutoMigrations below, so any move up to version 2 depends on
    // migrations or fallback set when the database is built.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading value builds the DAO on first use and returns the same instance afterward.
   */
  public override fun dao(): EventListCacheDao = _eventListCacheDao.value
}
