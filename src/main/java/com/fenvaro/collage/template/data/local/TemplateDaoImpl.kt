/*
 * Implements TemplateDao over one RoomDatabase with fixed SQL against the `template` and
 * `category_cross_ref` tables. Writes pass through two statement adapters or a built DELETE, each
 * inside a writable transaction. Reads prepare a statement, step its rows, map columns by position
 * or name into CollageTemplateEntity or CollageTemplate, and close the statement in a finally
 * block. The observing queries become Flows that re-run when their listed tables change. Category
 * listing becomes a LimitOffsetPagingSource that pages through the join.
 */
package com.fenvaro.collage.template.data.local

import androidx.paging.PagingSource

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import collage.template.CategoryTemplateLink
import collage.template.CollageTemplateEntity
import collage.template.TemplateDao

import app.collage.CollageTemplate

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class TemplateDaoImpl(
  __db: RoomDatabase,
) : TemplateDao {
  /**
   * The only database handle; every query, transaction, Flow and paging source in this class runs
   * against it.
   */
  private val database: RoomDatabase

  private val insertionAdapter: EntityInsertAdapter<CollageTemplateEntity>

  private val updateAdapter: EntityDeleteOrUpdateAdapter<CollageTemplateEntity>

  /**
   * The adapters are created once and reused for every batch, so each call only rebinds values
   * rather than rebuilding its SQL text.
   */
  init {
    this.database = __db
    this.insertionAdapter = TemplateInsertAdapter()
    this.updateAdapter = TemplateUpdateAdapter()
  }

  private class TemplateInsertAdapter : EntityInsertAdapter<CollageTemplateEntity>() {
    /**
     * nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted without an
     * explicit key. On a conflict with an existing row on a unique constraint, REPLACE deletes
     * that row and inserts this one.
     */
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `template` (`_id`,`identity`,`width`,`height`,`preview`,`resource`,`hash`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    /**
     * Placeholder positions follow the column list in createQuery; adding or reordering a column
     * means changing both places together.
     */
    protected override fun bind(statement: SQLiteStatement, entity: CollageTemplateEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.identity)
      // Width and height are stored as integers by widening the Int to Long.
      statement.bindLong(3, entity.width.toLong())
      statement.bindLong(4, entity.height.toLong())
      statement.bindText(5, entity.preview)
      statement.bindText(6, entity.resource)
      statement.bindText(7, entity.hash)
    }
  }

  private class TemplateUpdateAdapter : EntityDeleteOrUpdateAdapter<CollageTemplateEntity>() {
    /**
     * The row is matched by its current `_id`, and the same id is written back, so an update never
     * changes the key. An entity whose id is not in the table updates no row and raises no error.
     */
    protected override fun createQuery(): String = "UPDATE OR ABORT `template` SET `_id` = ?,`identity` = ?,`width` = ?,`height` = ?,`preview` = ?,`resource` = ?,`hash` = ? WHERE `_id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: CollageTemplateEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.identity)
      statement.bindLong(3, entity.width.toLong())
      statement.bindLong(4, entity.height.toLong())
      statement.bindText(5, entity.preview)
      statement.bindText(6, entity.resource)
      statement.bindText(7, entity.hash)
      // The eighth placeholder is the WHERE `_id`, so the id is bound twice.
      statement.bindLong(8, entity.id)
    }
  }

  /**
   * Runs as a writable transaction (read-only false, transaction true), so either the whole list
   * is inserted or none of it.
   */
  public override fun insertTemplates(templates: List<CollageTemplateEntity>): Unit = performBlocking(database, false, true) { _connection ->
    insertionAdapter.insert(_connection, templates)
  }

  /**
   * handleMultiple runs the UPDATE once per entity inside the same transaction; the count of
   * changed rows is dropped.
   */
  public override fun updateTemplates(templates: List<CollageTemplateEntity>): Unit = performBlocking(database, false, true) { _connection ->
    updateAdapter.handleMultiple(_connection, templates)
  }

  public override suspend fun hasAnyTemplate(): Boolean {
    // EXISTS always yields exactly one row holding 0 or 1, so the scan can stop at the first row
    // it finds.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM template)"
    return performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          // Only reached if the statement yields no row at all; the result then reads as no
          // templates.
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllTemplates(): List<CollageTemplateEntity> {
    // SELECT * gives no fixed column order, so each index is looked up by name. A column missing
    // from the table makes getColumnIndexOrThrow throw before any row is read.
    val _sql: String = "SELECT * FROM template"
    return performBlocking(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfIdentity: Int = getColumnIndexOrThrow(_stmt, "identity")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
        val _columnIndexOfResource: Int = getColumnIndexOrThrow(_stmt, "resource")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _result: MutableList<CollageTemplateEntity> = mutableListOf<CollageTemplateEntity>()
        // Every row is loaded into memory in one list; an empty table returns an empty list.
        while (_stmt.step()) {
          val _item: CollageTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdentity: Long
          _tmpIdentity = _stmt.getLong(_columnIndexOfIdentity)
          val _tmpWidth: Int
          // toInt keeps only the low 32 bits, so a stored value outside Int range comes back
          // changed.
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpPreview: String
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
          val _tmpResource: String
          _tmpResource = _stmt.getText(_columnIndexOfResource)
          val _tmpHash: String
          _tmpHash = _stmt.getText(_columnIndexOfHash)
          _item = CollageTemplateEntity(_tmpId,_tmpIdentity,_tmpWidth,_tmpHeight,_tmpPreview,_tmpResource,_tmpHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeTemplate(id: Long): Flow<CollageTemplate?> {
    val _sql: String = """
        |
        |        SELECT _id, identity, width, height, preview, resource, hash
        |        FROM template
        |        WHERE _id = ?
        |    
        """.trimMargin()
    // The Flow re-runs this block whenever the `template` table is written. It emits null while no
    // row has the given id, and emits again after a later insert or delete.
    return createFlow(database, false, arrayOf("template")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Positions are fixed to the explicit SELECT list (0 is `_id` … 6 is `hash`), so that list
        // and these indexes must change together.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfIdentity: Int = 1
        val _columnIndexOfWidth: Int = 2
        val _columnIndexOfHeight: Int = 3
        val _columnIndexOfPreview: Int = 4
        val _columnIndexOfResource: Int = 5
        val _columnIndexOfHash: Int = 6
        val _result: CollageTemplate?
        if (_stmt.step()) {
          val _tmp: CollageTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdentity: Long
          _tmpIdentity = _stmt.getLong(_columnIndexOfIdentity)
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpPreview: String
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
          val _tmpResource: String
          _tmpResource = _stmt.getText(_columnIndexOfResource)
          val _tmpHash: String
          _tmpHash = _stmt.getText(_columnIndexOfHash)
          _tmp = CollageTemplate(_tmpId,_tmpIdentity,_tmpWidth,_tmpHeight,_tmpPreview,_tmpResource,_tmpHash)
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCategoryTemplates(categoryId: Long): PagingSource<Int, CollageTemplate> {
    // The binding lambda is kept in the RoomRawQuery rather than run now, so the paging source can
    // rebind categoryId each time it runs a page query.
    val _statement: RoomRawQuery = RoomRawQuery("""
        |
        |        SELECT _id, identity, width, height, preview, resource, hash
        |        
        |        FROM template
        |        INNER JOIN category_cross_ref ON template._id = category_cross_ref.template_id
        |        WHERE category_cross_ref.category_id = ?
        |        
        |        ORDER BY category_cross_ref.rank ASC
        |
        |    
        """.trimMargin()) { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, categoryId)
    }
    // Both joined tables are passed so the paging source is invalidated when either templates or
    // category links change.
    return TemplateCategoryFlowQuery(_statement, arrayOf("template", "category_cross_ref"))
  }

  // Returns at most [limit] templates per category, ordered by rank.
  public override fun observeTopTemplatesPerCategory(limit: Int): Flow<List<CategoryTemplateLink>> {
    // Keeps a link only when fewer than `limit` links in the same category rank ahead of it. Ahead
    // means a lower rank, or the same rank with a lower template_id. For example, category 5 might
    // hold template 10 at rank 1, templates 20 and 30 at rank 2 and template 40 at rank 3. With
    // limit 2, template 10 has 0 ahead and template 20 has 1 ahead, so both are kept. Template 30
    // has 2 ahead (10, and 20 by tie-break) and is dropped, and template 40 is dropped too. A
    // limit of 0 or below returns no rows.
    val _sql: String = """
        |
        |        SELECT cr.category_id AS categoryId,
        |               t._id, t.identity, t.width, t.height, t.preview, t.resource, t.hash,
        |               cr.rank
        |        FROM category_cross_ref cr
        |        INNER JOIN template t ON t._id = cr.template_id
        |        WHERE (
        |            SELECT COUNT(*)
        |            FROM category_cross_ref cr2
        |            WHERE cr2.category_id = cr.category_id
        |              AND (cr2.rank < cr.rank
        |                   OR (cr2.rank = cr.rank AND cr2.template_id < cr.template_id))
        |        ) < ?
        |        ORDER BY cr.category_id ASC, cr.rank ASC
        |    
        """.trimMargin()
    // Watches both tables, because changes to a rank or to a template's fields both alter the
    // emitted list.
    return createFlow(database, false, arrayOf("category_cross_ref", "template")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Index 0 is the aliased category id and index 8 is the rank; the template columns sit
        // between them at 1 through 7.
        val _columnIndexOfCategoryId: Int = 0
        val _columnIndexOfId: Int = 1
        val _columnIndexOfIdentity: Int = 2
        val _columnIndexOfWidth: Int = 3
        val _columnIndexOfHeight: Int = 4
        val _columnIndexOfPreview: Int = 5
        val _columnIndexOfResource: Int = 6
        val _columnIndexOfHash: Int = 7
        val _columnIndexOfRank: Int = 8
        val _result: MutableList<CategoryTemplateLink> = mutableListOf<CategoryTemplateLink>()
        while (_stmt.step()) {
          val _item: CategoryTemplateLink
          val _tmpCategoryId: Long
          _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
          val _tmpTemplate: CollageTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdentity: Long
          _tmpIdentity = _stmt.getLong(_columnIndexOfIdentity)
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpPreview: String
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
          val _tmpResource: String
          _tmpResource = _stmt.getText(_columnIndexOfResource)
          val _tmpHash: String
          _tmpHash = _stmt.getText(_columnIndexOfHash)
          _tmpTemplate = CollageTemplate(_tmpId,_tmpIdentity,_tmpWidth,_tmpHeight,_tmpPreview,_tmpResource,_tmpHash)
          val _tmpRank: Int
          _tmpRank = _stmt.getLong(_columnIndexOfRank).toInt()
          // Each link pairs one category with one full template, so a template in several
          // categories appears once per category.
          _item = CategoryTemplateLink(_tmpCategoryId,_tmpTemplate,_tmpRank)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteTemplates(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM template WHERE _id IN (")
    val _inputSize: Int = ids.size
    // Adds one placeholder per id, so the statement text depends on the list size and is built on
    // every call.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(database, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Ids are bound in list order starting at position 1, matching the placeholders appended
        // above.
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the DELETE; ids with no matching row are ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inner class so it can use the outer `database` for both the paging base class and its own row
   * reads.
   */
  private inner class TemplateCategoryFlowQuery(
    query: RoomRawQuery,
    tableNames: Array<String>,
  ) : LimitOffsetPagingSource<CollageTemplate>(query, this@TemplateDaoImpl.database, *tableNames) {
    /**
     * Receives the query the paging source runs for one page, then re-applies its binding function
     * on a new statement so categoryId is set again before stepping. Column positions follow the
     * SELECT list in observeCategoryTemplates.
     */
    override suspend fun convertRows(query: RoomRawQuery, itemCount: Int): List<CollageTemplate> = performSuspending(database, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(query.sql)
      query.getBindingFunction().invoke(_stmt)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfIdentity: Int = 1
        val _columnIndexOfWidth: Int = 2
        val _columnIndexOfHeight: Int = 3
        val _columnIndexOfPreview: Int = 4
        val _columnIndexOfResource: Int = 5
        val _columnIndexOfHash: Int = 6
        val _result: MutableList<CollageTemplate> = mutableListOf<CollageTemplate>()
        while (_stmt.step()) {
          val _item: CollageTemplate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdentity: Long
          _tmpIdentity = _stmt.getLong(_columnIndexOfIdentity)
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpPreview: String
          _tmpPreview = _stmt.getText(_columnIndexOfPreview)
          val _tmpResource: String
          _tmpResource = _stmt.getText(_columnIndexOfResource)
          val _tmpHash: String
          _tmpHash = _stmt.getText(_columnIndexOfHash)
          _item = CollageTemplate(_tmpId,_tmpIdentity,_tmpWidth,_tmpHeight,_tmpPreview,_tmpResource,_tmpHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns no converters, since every mapped column is read as a plain Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
