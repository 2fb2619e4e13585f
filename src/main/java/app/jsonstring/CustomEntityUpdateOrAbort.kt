/*
 * Rewrites every column of the MakeupCustomEntity row whose id matches the entity, aborting the
 * statement if a constraint conflict occurs.
 */
package app.jsonstring

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import entity.MakeupCustomEntity

internal class CustomEntityUpdateOrAbort : EntityDeleteOrUpdateAdapter<MakeupCustomEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `MakeupCustomEntity` SET `id` = ?,`name` = ?,`customParamsJson` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MakeupCustomEntity) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.customParamsJson)
    // The WHERE parameter reuses the entity's id, so an id with no row updates zero rows.
    statement.bindLong(4, entity.id.toLong())
  }
}
