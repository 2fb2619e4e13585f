/*
 * Rewrites all columns of the MakeupCustomEntity row with the entity's id, and serves in
 * MakeupDaoImpl as the update step of the custom-entity upsert.
 */
package app.jsonstring

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import entity.MakeupCustomEntity

internal class CustomEntityUpdater : EntityDeleteOrUpdateAdapter<MakeupCustomEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `MakeupCustomEntity` SET `id` = ?,`name` = ?,`customParamsJson` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MakeupCustomEntity) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.customParamsJson)
    // Parameter 4 repeats the id from parameter 1, so an id with no row changes zero rows.
    statement.bindLong(4, entity.id.toLong())
  }
}
