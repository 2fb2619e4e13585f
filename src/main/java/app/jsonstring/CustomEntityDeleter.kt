/*
 * Deletes the MakeupCustomEntity row whose id matches the entity; only the id is bound, so the
 * entity's other fields never affect which row goes.
 */
package app.jsonstring

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import entity.MakeupCustomEntity

internal class CustomEntityDeleter : EntityDeleteOrUpdateAdapter<MakeupCustomEntity>() {
  protected override fun createQuery(): String = "DELETE FROM `MakeupCustomEntity` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MakeupCustomEntity) {
    statement.bindLong(1, entity.id.toLong())
  }
}
