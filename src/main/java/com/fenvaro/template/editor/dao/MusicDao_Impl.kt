/*
 * Saves and lists MusicItem rows. One insert adapter binds each field into an INSERT OR REPLACE
 * statement keyed on path, and getAllRecord maps every row back into a MusicItem. Both methods run
 * inside performBlocking on the calling thread: saving runs as a write in a transaction, and
 * reading runs read-only.
 */
package com.fenvaro.template.editor.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.fenvaro.template.editor.data.MusicItem
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal class MusicDao_Impl(
  __db: RoomDatabase,
) : MusicDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMusicItem: EntityInsertAdapter<MusicItem>
  init {
    this.__db = __db
    this.__insertAdapterOfMusicItem = object : EntityInsertAdapter<MusicItem>() {
      // Because path is the primary key, saving the same path again replaces its title, duration,
      // size, albumId and isFromVideo.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `MusicItem` (`path`,`title`,`duration`,`size`,`albumId`,`isFromVideo`) VALUES (?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: MusicItem) {
        statement.bindText(1, entity.path)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.duration)
        statement.bindText(4, entity.size)
        statement.bindLong(5, entity.albumId)
        // The Boolean is stored as 1 for true and 0 for false, matching the INTEGER column.
        val _tmp: Int = if (entity.isFromVideo) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  public override fun saveExtraMusic(extraMusicItem: MusicItem) {
    // The arguments mean not read-only and inside a transaction.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfMusicItem.insert(_connection, extraMusicItem)
    }
  }

  public override fun getAllRecord(): List<MusicItem> {
    // There is no ORDER BY, so SQLite does not guarantee the row order.
    val _sql: String = "SELECT * FROM MusicItem"
    return performBlocking(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "albumId")
        // Column positions are resolved by name once, before the loop; getColumnIndexOrThrow
        // throws if a column is missing.
        val _columnIndexOfIsFromVideo: Int = getColumnIndexOrThrow(_stmt, "isFromVideo")
        val _result: MutableList<MusicItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: MusicItem
          // Each row starts from a no-argument MusicItem whose properties are then assigned one by
          // one.
          _item = MusicItem()
          _item.path = _stmt.getText(_columnIndexOfPath)
          _item.title = _stmt.getText(_columnIndexOfTitle)
          _item.duration = _stmt.getText(_columnIndexOfDuration)
          _item.size = _stmt.getText(_columnIndexOfSize)
          _item.albumId = _stmt.getLong(_columnIndexOfAlbumId)
          val _tmp: Int
          // Any nonzero value reads as true; for example 1 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsFromVideo).toInt()
          _item.isFromVideo = _tmp != 0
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
