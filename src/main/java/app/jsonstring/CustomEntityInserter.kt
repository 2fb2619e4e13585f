/*
 * Inserts a MakeupCustomEntity row, binding id, name and customParamsJson in the same order as the
 * column list.
 */
package app.jsonstring

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import entity.MakeupCustomEntity

internal class CustomEntityInserter : EntityInsertAdapter<MakeupCustomEntity>() {
  /**
   * nullif writes a bound id of 0 as NULL instead of the number 0.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `MakeupCustomEntity` (`id`,`name`,`customParamsJson`) VALUES (nullif(?, 0),?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MakeupCustomEntity) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.customParamsJson)
  }
}
