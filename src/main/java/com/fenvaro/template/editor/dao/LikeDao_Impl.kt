/*
 * Reads and writes LikeData rows through the database passed to the constructor. Two adapters turn
 * a LikeData into an INSERT OR REPLACE statement and a delete-by-id statement. Each method runs
 * its work inside performBlocking, which takes a connection, runs the block on the calling thread
 * and returns the block's result. Writes run in a transaction; getAll runs read-only and maps rows
 * back into LikeData objects, newest first.
 */
package com.fenvaro.template.editor.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.fenvaro.template.editor.data.LikeData
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal class LikeDao_Impl(
  __db: RoomDatabase,
) : LikeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLikeData: EntityInsertAdapter<LikeData>

  private val __deleteAdapterOfLikeData: EntityDeleteOrUpdateAdapter<LikeData>
  init {
    this.__db = __db
    this.__insertAdapterOfLikeData = object : EntityInsertAdapter<LikeData>() {
      // With OR REPLACE, liking an id that already exists overwrites its dateTime instead of
      // failing on the primary key.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `LikeData` (`id`,`dateTime`) VALUES (?,?)"

      public override fun bind(statement: SQLiteStatement, entity: LikeData) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.dateTime)
      }
    }
    this.__deleteAdapterOfLikeData = object : EntityDeleteOrUpdateAdapter<LikeData>() {
      // Only id is bound, so the dateTime of the given object is ignored. For example, LikeData(5,
      // 0) deletes row 5 whatever dateTime it holds.
      public override fun createQuery(): String = "DELETE FROM `LikeData` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: LikeData) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  public override fun addLike(likeData: LikeData) {
    // The arguments mean not read-only and inside a transaction.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfLikeData.insert(_connection, likeData)
    }
  }

  public override fun removeLike(likeData: LikeData) {
    performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfLikeData.handle(_connection, likeData)
    }
  }

  public override fun removeFromId(likeId: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM LikeData WHERE id = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, likeId)
        _stmt.step()
      }
    }
  }

  public override fun getAll(): List<LikeData> {
    // Rows holding the -1 set by Migration_2_3 sort below any non-negative dateTime.
    val _sql: String = "SELECT * FROM LikeData order by dateTime desc"
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _result: MutableList<LikeData> = mutableListOf()
        while (_stmt.step()) {
          val _item: LikeData
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDateTime: Long
          _tmpDateTime = _stmt.getLong(_columnIndexOfDateTime)
          _item = LikeData(_tmpId,_tmpDateTime)
          _result.add(_item)
        }
        // An empty table gives an empty list.
        _result
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
