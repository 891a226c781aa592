package com.raltebex.app.data.events.listcache

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
@SuppressWarnings(value = ["unchecked", "deprecation", "removal"])
class EventListCacheDao_Impl(
  __db: RoomDatabase,
) : EventListCacheDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfCloudListRowEntity: EntityInsertAdapter<CloudListRowEntity>

  private val __upsertAdapterOfCloudListEntity: EntityUpsertAdapter<CloudListEntity>

  private val __upsertAdapterOfRenderContextEntity: EntityUpsertAdapter<RenderContextEntity>

  private val __upsertAdapterOfCloudLastFilterEntity: EntityUpsertAdapter<CloudLastFilterEntity>

  private val __upsertAdapterOfSdSnapshotEntity: EntityUpsertAdapter<SdSnapshotEntity>

  private val __upsertAdapterOfSdLastViewEntity: EntityUpsertAdapter<SdLastViewEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCloudListRowEntity = object : EntityInsertAdapter<CloudListRowEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cloud_list_row` (`user_id`,`list_key`,`position`,`device_id`,`event_id`,`json`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CloudListRowEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.listKey)
        statement.bindLong(3, entity.position.toLong())
        val _tmpDeviceId: String? = entity.deviceId
        if (_tmpDeviceId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDeviceId)
        }
        val _tmpEventId: String? = entity.eventId
        if (_tmpEventId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpEventId)
        }
        statement.bindText(6, entity.json)
      }
    }
    this.__upsertAdapterOfCloudListEntity = EntityUpsertAdapter<CloudListEntity>(object : EntityInsertAdapter<CloudListEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `cloud_list` (`user_id`,`list_key`,`device_filter`,`anchor_device_id`,`anchor_event_id`,`anchor_offset`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CloudListEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.listKey)
        val _tmpDeviceFilter: String? = entity.deviceFilter
        if (_tmpDeviceFilter == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeviceFilter)
        }
        val _tmpAnchorDeviceId: String? = entity.anchorDeviceId
        if (_tmpAnchorDeviceId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAnchorDeviceId)
        }
        val _tmpAnchorEventId: String? = entity.anchorEventId
        if (_tmpAnchorEventId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAnchorEventId)
        }
        val _tmpAnchorOffset: Int? = entity.anchorOffset
        if (_tmpAnchorOffset == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpAnchorOffset.toLong())
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<CloudListEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `cloud_list` SET `user_id` = ?,`list_key` = ?,`device_filter` = ?,`anchor_device_id` = ?,`anchor_event_id` = ?,`anchor_offset` = ? WHERE `user_id` = ? AND `list_key` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CloudListEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.listKey)
        val _tmpDeviceFilter: String? = entity.deviceFilter
        if (_tmpDeviceFilter == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeviceFilter)
        }
        val _tmpAnchorDeviceId: String? = entity.anchorDeviceId
        if (_tmpAnchorDeviceId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAnchorDeviceId)
        }
        val _tmpAnchorEventId: String? = entity.anchorEventId
        if (_tmpAnchorEventId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAnchorEventId)
        }
        val _tmpAnchorOffset: Int? = entity.anchorOffset
        if (_tmpAnchorOffset == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpAnchorOffset.toLong())
        }
        statement.bindText(7, entity.userId)
        statement.bindText(8, entity.listKey)
      }
    })
    this.__upsertAdapterOfRenderContextEntity = EntityUpsertAdapter<RenderContextEntity>(object : EntityInsertAdapter<RenderContextEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `render_context` (`user_id`,`json`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RenderContextEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.json)
      }
    }, object : EntityDeleteOrUpdateAdapter<RenderContextEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `render_context` SET `user_id` = ?,`json` = ? WHERE `user_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RenderContextEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.json)
        statement.bindText(3, entity.userId)
      }
    })
    this.__upsertAdapterOfCloudLastFilterEntity = EntityUpsertAdapter<CloudLastFilterEntity>(object : EntityInsertAdapter<CloudLastFilterEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `cloud_last_filter` (`user_id`,`device_filter`,`event_type`,`ai_summary_only`,`date`,`time_start`,`time_end`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CloudLastFilterEntity) {
        statement.bindText(1, entity.userId)
        val _tmpDeviceFilter: String? = entity.deviceFilter
        if (_tmpDeviceFilter == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpDeviceFilter)
        }
        val _tmpEventType: String? = entity.eventType
        if (_tmpEventType == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEventType)
        }
        val _tmp: Int = if (entity.aiSummaryOnly) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmpDate: String? = entity.date
        if (_tmpDate == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDate)
        }
        val _tmpTimeStart: Int? = entity.timeStart
        if (_tmpTimeStart == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpTimeStart.toLong())
        }
        val _tmpTimeEnd: Int? = entity.timeEnd
        if (_tmpTimeEnd == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpTimeEnd.toLong())
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<CloudLastFilterEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `cloud_last_filter` SET `user_id` = ?,`device_filter` = ?,`event_type` = ?,`ai_summary_only` = ?,`date` = ?,`time_start` = ?,`time_end` = ? WHERE `user_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CloudLastFilterEntity) {
        statement.bindText(1, entity.userId)
        val _tmpDeviceFilter: String? = entity.deviceFilter
        if (_tmpDeviceFilter == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpDeviceFilter)
        }
        val _tmpEventType: String? = entity.eventType
        if (_tmpEventType == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEventType)
        }
        val _tmp: Int = if (entity.aiSummaryOnly) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmpDate: String? = entity.date
        if (_tmpDate == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDate)
        }
        val _tmpTimeStart: Int? = entity.timeStart
        if (_tmpTimeStart == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpTimeStart.toLong())
        }
        val _tmpTimeEnd: Int? = entity.timeEnd
        if (_tmpTimeEnd == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpTimeEnd.toLong())
        }
        statement.bindText(8, entity.userId)
      }
    })
    this.__upsertAdapterOfSdSnapshotEntity = EntityUpsertAdapter<SdSnapshotEntity>(object : EntityInsertAdapter<SdSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `sd_snapshot` (`user_id`,`device_id`,`month`,`day`,`direction`,`zone`,`summary_json`,`clips_json`,`anchor_clip_id`,`anchor_start_ts`,`anchor_offset`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SdSnapshotEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.month)
        statement.bindLong(4, entity.day.toLong())
        statement.bindText(5, entity.direction)
        statement.bindText(6, entity.zone)
        val _tmpSummaryJson: String? = entity.summaryJson
        if (_tmpSummaryJson == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSummaryJson)
        }
        statement.bindText(8, entity.clipsJson)
        val _tmpAnchorClipId: String? = entity.anchorClipId
        if (_tmpAnchorClipId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAnchorClipId)
        }
        val _tmpAnchorStartTs: String? = entity.anchorStartTs
        if (_tmpAnchorStartTs == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpAnchorStartTs)
        }
        val _tmpAnchorOffset: Int? = entity.anchorOffset
        if (_tmpAnchorOffset == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpAnchorOffset.toLong())
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<SdSnapshotEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `sd_snapshot` SET `user_id` = ?,`device_id` = ?,`month` = ?,`day` = ?,`direction` = ?,`zone` = ?,`summary_json` = ?,`clips_json` = ?,`anchor_clip_id` = ?,`anchor_start_ts` = ?,`anchor_offset` = ? WHERE `user_id` = ? AND `device_id` = ? AND `month` = ? AND `day` = ? AND `direction` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SdSnapshotEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.month)
        statement.bindLong(4, entity.day.toLong())
        statement.bindText(5, entity.direction)
        statement.bindText(6, entity.zone)
        val _tmpSummaryJson: String? = entity.summaryJson
        if (_tmpSummaryJson == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSummaryJson)
        }
        statement.bindText(8, entity.clipsJson)
        val _tmpAnchorClipId: String? = entity.anchorClipId
        if (_tmpAnchorClipId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAnchorClipId)
        }
        val _tmpAnchorStartTs: String? = entity.anchorStartTs
        if (_tmpAnchorStartTs == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpAnchorStartTs)
        }
        val _tmpAnchorOffset: Int? = entity.anchorOffset
        if (_tmpAnchorOffset == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpAnchorOffset.toLong())
        }
        statement.bindText(12, entity.userId)
        statement.bindText(13, entity.deviceId)
        statement.bindText(14, entity.month)
        statement.bindLong(15, entity.day.toLong())
        statement.bindText(16, entity.direction)
      }
    })
    this.__upsertAdapterOfSdLastViewEntity = EntityUpsertAdapter<SdLastViewEntity>(object : EntityInsertAdapter<SdLastViewEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `sd_last_view` (`user_id`,`device_id`,`month`,`day`,`direction`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SdLastViewEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.month)
        statement.bindLong(4, entity.day.toLong())
        statement.bindText(5, entity.direction)
      }
    }, object : EntityDeleteOrUpdateAdapter<SdLastViewEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `sd_last_view` SET `user_id` = ?,`device_id` = ?,`month` = ?,`day` = ?,`direction` = ? WHERE `user_id` = ? AND `device_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SdLastViewEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.month)
        statement.bindLong(4, entity.day.toLong())
        statement.bindText(5, entity.direction)
        statement.bindText(6, entity.userId)
        statement.bindText(7, entity.deviceId)
      }
    })
  }

  public override suspend fun insertCloudRows(rows: List<CloudListRowEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCloudListRowEntity.insert(_connection, rows)
  }

  public override suspend fun replaceCloudList(list: CloudListEntity, rows: List<CloudListRowEntity>): Unit = performInTransactionSuspending(__db) {
    super@EventListCacheDao_Impl.replaceCloudList(list, rows)
  }

  public override suspend fun setCloudAnchor(list: CloudListEntity): Unit = performInTransactionSuspending(__db) {
    super@EventListCacheDao_Impl.setCloudAnchor(list)
  }

  public override suspend fun replaceSdSnapshot(snapshot: SdSnapshotEntity): Unit = performInTransactionSuspending(__db) {
    super@EventListCacheDao_Impl.replaceSdSnapshot(snapshot)
  }

  public override suspend fun setSdAnchor(snapshot: SdSnapshotEntity): Unit = performInTransactionSuspending(__db) {
    super@EventListCacheDao_Impl.setSdAnchor(snapshot)
  }

  public override suspend fun deleteDevice(userId: String, deviceId: String): Unit = performInTransactionSuspending(__db) {
    super@EventListCacheDao_Impl.deleteDevice(userId, deviceId)
  }

  public override suspend fun upsertCloudList(list: CloudListEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCloudListEntity.upsert(_connection, list)
  }

  public override suspend fun upsertRenderContext(context: RenderContextEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRenderContextEntity.upsert(_connection, context)
  }

  public override suspend fun upsertLastFilter(filter: CloudLastFilterEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCloudLastFilterEntity.upsert(_connection, filter)
  }

  public override suspend fun upsertSdSnapshot(snapshot: SdSnapshotEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSdSnapshotEntity.upsert(_connection, snapshot)
  }

  public override suspend fun upsertSdLastView(view: SdLastViewEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfSdLastViewEntity.upsert(_connection, view)
  }

  public override fun observeCloudList(userId: String, listKey: String): Flow<CloudListEntity?> {
    val _sql: String = "SELECT * FROM cloud_list WHERE user_id = ? AND list_key = ?"
    return createFlow(__db, false, arrayOf("cloud_list")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, listKey)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfListKey: Int = getColumnIndexOrThrow(_stmt, "list_key")
        val _columnIndexOfDeviceFilter: Int = getColumnIndexOrThrow(_stmt, "device_filter")
        val _columnIndexOfAnchorDeviceId: Int = getColumnIndexOrThrow(_stmt, "anchor_device_id")
        val _columnIndexOfAnchorEventId: Int = getColumnIndexOrThrow(_stmt, "anchor_event_id")
        val _columnIndexOfAnchorOffset: Int = getColumnIndexOrThrow(_stmt, "anchor_offset")
        val _result: CloudListEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpListKey: String
          _tmpListKey = _stmt.getText(_columnIndexOfListKey)
          val _tmpDeviceFilter: String?
          if (_stmt.isNull(_columnIndexOfDeviceFilter)) {
            _tmpDeviceFilter = null
          } else {
            _tmpDeviceFilter = _stmt.getText(_columnIndexOfDeviceFilter)
          }
          val _tmpAnchorDeviceId: String?
          if (_stmt.isNull(_columnIndexOfAnchorDeviceId)) {
            _tmpAnchorDeviceId = null
          } else {
            _tmpAnchorDeviceId = _stmt.getText(_columnIndexOfAnchorDeviceId)
          }
          val _tmpAnchorEventId: String?
          if (_stmt.isNull(_columnIndexOfAnchorEventId)) {
            _tmpAnchorEventId = null
          } else {
            _tmpAnchorEventId = _stmt.getText(_columnIndexOfAnchorEventId)
          }
          val _tmpAnchorOffset: Int?
          if (_stmt.isNull(_columnIndexOfAnchorOffset)) {
            _tmpAnchorOffset = null
          } else {
            _tmpAnchorOffset = _stmt.getLong(_columnIndexOfAnchorOffset).toInt()
          }
          _result = CloudListEntity(
            userId = _tmpUserId,
            listKey = _tmpListKey,
            deviceFilter = _tmpDeviceFilter,
            anchorDeviceId = _tmpAnchorDeviceId,
            anchorEventId = _tmpAnchorEventId,
            anchorOffset = _tmpAnchorOffset,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCloudRows(userId: String, listKey: String): Flow<List<CloudListRowEntity>> {
    val _sql: String =
        "SELECT * FROM cloud_list_row WHERE user_id = ? AND list_key = ? ORDER BY position"
    return createFlow(__db, false, arrayOf("cloud_list_row")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, listKey)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfListKey: Int = getColumnIndexOrThrow(_stmt, "list_key")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<CloudListRowEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CloudListRowEntity
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpListKey: String
          _tmpListKey = _stmt.getText(_columnIndexOfListKey)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpEventId: String?
          if (_stmt.isNull(_columnIndexOfEventId)) {
            _tmpEventId = null
          } else {
            _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          }
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = CloudListRowEntity(_tmpUserId,_tmpListKey,_tmpPosition,_tmpDeviceId,_tmpEventId,_tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun cloudList(userId: String, listKey: String): CloudListEntity? {
    val _sql: String = "SELECT * FROM cloud_list WHERE user_id = ? AND list_key = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, listKey)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfListKey: Int = getColumnIndexOrThrow(_stmt, "list_key")
        val _columnIndexOfDeviceFilter: Int = getColumnIndexOrThrow(_stmt, "device_filter")
        val _columnIndexOfAnchorDeviceId: Int = getColumnIndexOrThrow(_stmt, "anchor_device_id")
        val _columnIndexOfAnchorEventId: Int = getColumnIndexOrThrow(_stmt, "anchor_event_id")
        val _columnIndexOfAnchorOffset: Int = getColumnIndexOrThrow(_stmt, "anchor_offset")
        val _result: CloudListEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpListKey: String
          _tmpListKey = _stmt.getText(_columnIndexOfListKey)
          val _tmpDeviceFilter: String?
          if (_stmt.isNull(_columnIndexOfDeviceFilter)) {
            _tmpDeviceFilter = null
          } else {
            _tmpDeviceFilter = _stmt.getText(_columnIndexOfDeviceFilter)
          }
          val _tmpAnchorDeviceId: String?
          if (_stmt.isNull(_columnIndexOfAnchorDeviceId)) {
            _tmpAnchorDeviceId = null
          } else {
            _tmpAnchorDeviceId = _stmt.getText(_columnIndexOfAnchorDeviceId)
          }
          val _tmpAnchorEventId: String?
          if (_stmt.isNull(_columnIndexOfAnchorEventId)) {
            _tmpAnchorEventId = null
          } else {
            _tmpAnchorEventId = _stmt.getText(_columnIndexOfAnchorEventId)
          }
          val _tmpAnchorOffset: Int?
          if (_stmt.isNull(_columnIndexOfAnchorOffset)) {
            _tmpAnchorOffset = null
          } else {
            _tmpAnchorOffset = _stmt.getLong(_columnIndexOfAnchorOffset).toInt()
          }
          _result = CloudListEntity(
            userId = _tmpUserId,
            listKey = _tmpListKey,
            deviceFilter = _tmpDeviceFilter,
            anchorDeviceId = _tmpAnchorDeviceId,
            anchorEventId = _tmpAnchorEventId,
            anchorOffset = _tmpAnchorOffset,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun cloudRowDeviceIds(userId: String): List<String> {
    val _sql: String =
        "SELECT DISTINCT device_id FROM cloud_list_row WHERE user_id = ? AND device_id IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun cloudListKeysForDevice(userId: String, deviceId: String): List<String> {
    val _sql: String = "SELECT list_key FROM cloud_list WHERE user_id = ? AND device_filter = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun cloudListDeviceFilters(userId: String): List<String> {
    val _sql: String =
        "SELECT DISTINCT device_filter FROM cloud_list WHERE user_id = ? AND device_filter IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeRenderContext(userId: String): Flow<RenderContextEntity?> {
    val _sql: String = "SELECT * FROM render_context WHERE user_id = ?"
    return createFlow(__db, false, arrayOf("render_context")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: RenderContextEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _result = RenderContextEntity(_tmpUserId,_tmpJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun lastFilter(userId: String): CloudLastFilterEntity? {
    val _sql: String = "SELECT * FROM cloud_last_filter WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceFilter: Int = getColumnIndexOrThrow(_stmt, "device_filter")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "event_type")
        val _columnIndexOfAiSummaryOnly: Int = getColumnIndexOrThrow(_stmt, "ai_summary_only")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTimeStart: Int = getColumnIndexOrThrow(_stmt, "time_start")
        val _columnIndexOfTimeEnd: Int = getColumnIndexOrThrow(_stmt, "time_end")
        val _result: CloudLastFilterEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceFilter: String?
          if (_stmt.isNull(_columnIndexOfDeviceFilter)) {
            _tmpDeviceFilter = null
          } else {
            _tmpDeviceFilter = _stmt.getText(_columnIndexOfDeviceFilter)
          }
          val _tmpEventType: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmpEventType = null
          } else {
            _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmpAiSummaryOnly: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAiSummaryOnly).toInt()
          _tmpAiSummaryOnly = _tmp != 0
          val _tmpDate: String?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmpDate = null
          } else {
            _tmpDate = _stmt.getText(_columnIndexOfDate)
          }
          val _tmpTimeStart: Int?
          if (_stmt.isNull(_columnIndexOfTimeStart)) {
            _tmpTimeStart = null
          } else {
            _tmpTimeStart = _stmt.getLong(_columnIndexOfTimeStart).toInt()
          }
          val _tmpTimeEnd: Int?
          if (_stmt.isNull(_columnIndexOfTimeEnd)) {
            _tmpTimeEnd = null
          } else {
            _tmpTimeEnd = _stmt.getLong(_columnIndexOfTimeEnd).toInt()
          }
          _result = CloudLastFilterEntity(_tmpUserId,_tmpDeviceFilter,_tmpEventType,_tmpAiSummaryOnly,_tmpDate,_tmpTimeStart,_tmpTimeEnd)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSdLastView(userId: String, deviceId: String): Flow<SdLastViewEntity?> {
    val _sql: String = "SELECT * FROM sd_last_view WHERE user_id = ? AND device_id = ?"
    return createFlow(__db, false, arrayOf("sd_last_view")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _result: SdLastViewEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpMonth: String
          _tmpMonth = _stmt.getText(_columnIndexOfMonth)
          val _tmpDay: Int
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          _result = SdLastViewEntity(_tmpUserId,_tmpDeviceId,_tmpMonth,_tmpDay,_tmpDirection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sdSnapshot(
    userId: String,
    deviceId: String,
    month: String,
    day: Int,
    direction: String,
  ): SdSnapshotEntity? {
    val _sql: String =
        "SELECT * FROM sd_snapshot WHERE user_id = ? AND device_id = ? AND month = ? AND day = ? AND direction = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _argIndex = 3
        _stmt.bindText(_argIndex, month)
        _argIndex = 4
        _stmt.bindLong(_argIndex, day.toLong())
        _argIndex = 5
        _stmt.bindText(_argIndex, direction)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfZone: Int = getColumnIndexOrThrow(_stmt, "zone")
        val _columnIndexOfSummaryJson: Int = getColumnIndexOrThrow(_stmt, "summary_json")
        val _columnIndexOfClipsJson: Int = getColumnIndexOrThrow(_stmt, "clips_json")
        val _columnIndexOfAnchorClipId: Int = getColumnIndexOrThrow(_stmt, "anchor_clip_id")
        val _columnIndexOfAnchorStartTs: Int = getColumnIndexOrThrow(_stmt, "anchor_start_ts")
        val _columnIndexOfAnchorOffset: Int = getColumnIndexOrThrow(_stmt, "anchor_offset")
        val _result: SdSnapshotEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpMonth: String
          _tmpMonth = _stmt.getText(_columnIndexOfMonth)
          val _tmpDay: Int
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpZone: String
          _tmpZone = _stmt.getText(_columnIndexOfZone)
          val _tmpSummaryJson: String?
          if (_stmt.isNull(_columnIndexOfSummaryJson)) {
            _tmpSummaryJson = null
          } else {
            _tmpSummaryJson = _stmt.getText(_columnIndexOfSummaryJson)
          }
          val _tmpClipsJson: String
          _tmpClipsJson = _stmt.getText(_columnIndexOfClipsJson)
          val _tmpAnchorClipId: String?
          if (_stmt.isNull(_columnIndexOfAnchorClipId)) {
            _tmpAnchorClipId = null
          } else {
            _tmpAnchorClipId = _stmt.getText(_columnIndexOfAnchorClipId)
          }
          val _tmpAnchorStartTs: String?
          if (_stmt.isNull(_columnIndexOfAnchorStartTs)) {
            _tmpAnchorStartTs = null
          } else {
            _tmpAnchorStartTs = _stmt.getText(_columnIndexOfAnchorStartTs)
          }
          val _tmpAnchorOffset: Int?
          if (_stmt.isNull(_columnIndexOfAnchorOffset)) {
            _tmpAnchorOffset = null
          } else {
            _tmpAnchorOffset = _stmt.getLong(_columnIndexOfAnchorOffset).toInt()
          }
          _result = SdSnapshotEntity(_tmpUserId,_tmpDeviceId,_tmpMonth,_tmpDay,_tmpDirection,_tmpZone,_tmpSummaryJson,_tmpClipsJson,_tmpAnchorClipId,_tmpAnchorStartTs,_tmpAnchorOffset)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sdSnapshotsForDevice(userId: String, deviceId: String):
      List<SdSnapshotEntity> {
    val _sql: String = "SELECT * FROM sd_snapshot WHERE user_id = ? AND device_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfZone: Int = getColumnIndexOrThrow(_stmt, "zone")
        val _columnIndexOfSummaryJson: Int = getColumnIndexOrThrow(_stmt, "summary_json")
        val _columnIndexOfClipsJson: Int = getColumnIndexOrThrow(_stmt, "clips_json")
        val _columnIndexOfAnchorClipId: Int = getColumnIndexOrThrow(_stmt, "anchor_clip_id")
        val _columnIndexOfAnchorStartTs: Int = getColumnIndexOrThrow(_stmt, "anchor_start_ts")
        val _columnIndexOfAnchorOffset: Int = getColumnIndexOrThrow(_stmt, "anchor_offset")
        val _result: MutableList<SdSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SdSnapshotEntity
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpMonth: String
          _tmpMonth = _stmt.getText(_columnIndexOfMonth)
          val _tmpDay: Int
          _tmpDay = _stmt.getLong(_columnIndexOfDay).toInt()
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpZone: String
          _tmpZone = _stmt.getText(_columnIndexOfZone)
          val _tmpSummaryJson: String?
          if (_stmt.isNull(_columnIndexOfSummaryJson)) {
            _tmpSummaryJson = null
          } else {
            _tmpSummaryJson = _stmt.getText(_columnIndexOfSummaryJson)
          }
          val _tmpClipsJson: String
          _tmpClipsJson = _stmt.getText(_columnIndexOfClipsJson)
          val _tmpAnchorClipId: String?
          if (_stmt.isNull(_columnIndexOfAnchorClipId)) {
            _tmpAnchorClipId = null
          } else {
            _tmpAnchorClipId = _stmt.getText(_columnIndexOfAnchorClipId)
          }
          val _tmpAnchorStartTs: String?
          if (_stmt.isNull(_columnIndexOfAnchorStartTs)) {
            _tmpAnchorStartTs = null
          } else {
            _tmpAnchorStartTs = _stmt.getText(_columnIndexOfAnchorStartTs)
          }
          val _tmpAnchorOffset: Int?
          if (_stmt.isNull(_columnIndexOfAnchorOffset)) {
            _tmpAnchorOffset = null
          } else {
            _tmpAnchorOffset = _stmt.getLong(_columnIndexOfAnchorOffset).toInt()
          }
          _item =
              SdSnapshotEntity(_tmpUserId,_tmpDeviceId,_tmpMonth,_tmpDay,_tmpDirection,_tmpZone,_tmpSummaryJson,_tmpClipsJson,_tmpAnchorClipId,_tmpAnchorStartTs,_tmpAnchorOffset)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sdDeviceIds(userId: String): List<String> {
    val _sql: String = "SELECT DISTINCT device_id FROM sd_snapshot WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCloudRows(userId: String, listKey: String) {
    val _sql: String = "DELETE FROM cloud_list_row WHERE user_id = ? AND list_key = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, listKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCloudRowsForEvent(
    userId: String,
    deviceId: String,
    eventId: String,
  ) {
    val _sql: String =
        "DELETE FROM cloud_list_row WHERE user_id = ? AND device_id = ? AND event_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCloudRowsForDevice(userId: String, deviceId: String) {
    val _sql: String = "DELETE FROM cloud_list_row WHERE user_id = ? AND device_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteCloudList(userId: String, listKey: String) {
    val _sql: String = "DELETE FROM cloud_list WHERE user_id = ? AND list_key = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, listKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSdSnapshots(userId: String, deviceId: String) {
    val _sql: String = "DELETE FROM sd_snapshot WHERE user_id = ? AND device_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSdLastView(userId: String, deviceId: String) {
    val _sql: String = "DELETE FROM sd_last_view WHERE user_id = ? AND device_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
