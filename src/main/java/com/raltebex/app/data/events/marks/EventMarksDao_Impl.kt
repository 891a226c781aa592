package com.raltebex.app.data.events.marks

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
@SuppressWarnings(value = ["unchecked", "deprecation", "removal"])
class EventMarksDao_Impl(
  __db: RoomDatabase,
) : EventMarksDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEventStarEntity: EntityInsertAdapter<EventStarEntity>

  private val __insertAdapterOfSdEventPairEntity: EntityInsertAdapter<SdEventPairEntity>

  private val __insertAdapterOfSdClipReadEntity: EntityInsertAdapter<SdClipReadEntity>

  private val __insertAdapterOfOneTimeStepEntity: EntityInsertAdapter<OneTimeStepEntity>

  private val __deleteAdapterOfEventStarEntity: EntityDeleteOrUpdateAdapter<EventStarEntity>

  private val __deleteAdapterOfSdClipReadEntity: EntityDeleteOrUpdateAdapter<SdClipReadEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEventStarEntity = object : EntityInsertAdapter<EventStarEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `event_star` (`user_id`,`device_id`,`item_key`,`start_ts`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EventStarEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.itemKey)
        statement.bindText(4, entity.startTs)
      }
    }
    this.__insertAdapterOfSdEventPairEntity = object : EntityInsertAdapter<SdEventPairEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sd_event_pair` (`user_id`,`device_id`,`event_id`,`sd_clip_id`,`read_at`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SdEventPairEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.eventId)
        statement.bindText(4, entity.sdClipId)
        val _tmpReadAt: String? = entity.readAt
        if (_tmpReadAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpReadAt)
        }
      }
    }
    this.__insertAdapterOfSdClipReadEntity = object : EntityInsertAdapter<SdClipReadEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `sd_clip_read` (`user_id`,`device_id`,`clip_id`,`start_ts`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SdClipReadEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.clipId)
        statement.bindText(4, entity.startTs)
      }
    }
    this.__insertAdapterOfOneTimeStepEntity = object : EntityInsertAdapter<OneTimeStepEntity>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `one_time_step` (`name`) VALUES (?)"

      protected override fun bind(statement: SQLiteStatement, entity: OneTimeStepEntity) {
        statement.bindText(1, entity.name)
      }
    }
    this.__deleteAdapterOfEventStarEntity = object : EntityDeleteOrUpdateAdapter<EventStarEntity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `event_star` WHERE `user_id` = ? AND `device_id` = ? AND `item_key` = ? AND `start_ts` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EventStarEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.itemKey)
        statement.bindText(4, entity.startTs)
      }
    }
    this.__deleteAdapterOfSdClipReadEntity = object : EntityDeleteOrUpdateAdapter<SdClipReadEntity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `sd_clip_read` WHERE `user_id` = ? AND `device_id` = ? AND `clip_id` = ? AND `start_ts` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SdClipReadEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.clipId)
        statement.bindText(4, entity.startTs)
      }
    }
  }

  public override suspend fun insertStars(rows: List<EventStarEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEventStarEntity.insert(_connection, rows)
  }

  public override suspend fun upsertPairs(rows: List<SdEventPairEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSdEventPairEntity.insert(_connection, rows)
  }

  public override suspend fun insertSdReads(rows: List<SdClipReadEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSdClipReadEntity.insert(_connection, rows)
  }

  public override suspend fun insertStep(step: OneTimeStepEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOneTimeStepEntity.insert(_connection, step)
  }

  public override suspend fun deleteStarRows(rows: List<EventStarEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfEventStarEntity.handleMultiple(_connection, rows)
  }

  public override suspend fun deleteSdReadRows(rows: List<SdClipReadEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSdClipReadEntity.handleMultiple(_connection, rows)
  }

  public override fun observeStars(userId: String): Flow<List<EventStarEntity>> {
    val _sql: String = "SELECT * FROM event_star WHERE user_id = ?"
    return createFlow(__db, false, arrayOf("event_star")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "item_key")
        val _columnIndexOfStartTs: Int = getColumnIndexOrThrow(_stmt, "start_ts")
        val _result: MutableList<EventStarEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EventStarEntity
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpItemKey: String
          _tmpItemKey = _stmt.getText(_columnIndexOfItemKey)
          val _tmpStartTs: String
          _tmpStartTs = _stmt.getText(_columnIndexOfStartTs)
          _item = EventStarEntity(_tmpUserId,_tmpDeviceId,_tmpItemKey,_tmpStartTs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteStars(userId: String, deviceId: String, itemKeys: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM event_star WHERE user_id = ? AND device_id = ? AND item_key IN (")
    val _inputSize: Int = itemKeys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _argIndex = 3
        for (_item: String in itemKeys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeReadPairedClips(userId: String, deviceId: String): Flow<List<String>> {
    val _sql: String = "SELECT DISTINCT sd_clip_id FROM sd_event_pair WHERE user_id = ? AND device_id = ? AND read_at IS NOT NULL"
    return createFlow(__db, false, arrayOf("sd_event_pair")) { _connection ->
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

  public override suspend fun deleteSdReads(userId: String, deviceId: String, clipIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM sd_clip_read WHERE user_id = ? AND device_id = ? AND clip_id IN (")
    val _inputSize: Int = clipIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        _argIndex = 3
        for (_item: String in clipIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSdReads(userId: String, deviceId: String): Flow<List<SdClipReadEntity>> {
    val _sql: String = "SELECT * FROM sd_clip_read WHERE user_id = ? AND device_id = ?"
    return createFlow(__db, false, arrayOf("sd_clip_read")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, deviceId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfClipId: Int = getColumnIndexOrThrow(_stmt, "clip_id")
        val _columnIndexOfStartTs: Int = getColumnIndexOrThrow(_stmt, "start_ts")
        val _result: MutableList<SdClipReadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SdClipReadEntity
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpClipId: String
          _tmpClipId = _stmt.getText(_columnIndexOfClipId)
          val _tmpStartTs: String
          _tmpStartTs = _stmt.getText(_columnIndexOfStartTs)
          _item = SdClipReadEntity(_tmpUserId,_tmpDeviceId,_tmpClipId,_tmpStartTs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun stepCount(name: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM one_time_step WHERE name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
