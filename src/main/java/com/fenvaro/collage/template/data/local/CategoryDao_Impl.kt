/*
 * Implements CategoryDao on top of a RoomDatabase. Writes go through insert and update adapters
 * that are built once in init, while reads and deletes prepare a SQL statement per call and close
 * it in a finally block. Every DAO method runs its work on a connection obtained through
 * performBlocking, except getCategoryTitles, which returns a Flow from createFlow that re-runs its
 * query whenever the category table is invalidated. Categories and their links to templates live
 * in separate tables, so callers write them through separate insert methods.
 */
package com.fenvaro.collage.template.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import app.collage.CollageTemplateCategory
import collage.template.CategoryDao
import collage.template.CollageTemplateCategoryEntity
import collage.template.CrossRefEntity

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCollageTemplateCategoryEntity: EntityInsertAdapter<CollageTemplateCategoryEntity>

  private val __insertAdapterOfCrossRefEntity: EntityInsertAdapter<CrossRefEntity>

  private val __updateAdapterOfCollageTemplateCategoryEntity:
      EntityDeleteOrUpdateAdapter<CollageTemplateCategoryEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfCollageTemplateCategoryEntity = object :
        EntityInsertAdapter<CollageTemplateCategoryEntity>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key. An entity
      // with id 0 gets a fresh row, while one with id 12 replaces any existing row 12 because of
      // OR REPLACE.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `category` (`_id`,`identity`,`title_key`,`title_default`,`rank`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CollageTemplateCategoryEntity) {
        // Bind positions 1 to 5 follow the column list in createQuery. Rank is an Int widened to
        // Long because integers are bound as Long.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.identity)
        statement.bindText(3, entity.titleKey)
        statement.bindText(4, entity.titleDefault)
        statement.bindLong(5, entity.rank.toLong())
      }
    }
    this.__insertAdapterOfCrossRefEntity = object : EntityInsertAdapter<CrossRefEntity>() {
      // The table's primary key is the (category_id, template_id) pair, so inserting the same pair
      // again replaces its rank instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `category_cross_ref` (`category_id`,`template_id`,`rank`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CrossRefEntity) {
        statement.bindLong(1, entity.categoryId)
        statement.bindLong(2, entity.templateId)
        statement.bindLong(3, entity.rank.toLong())
      }
    }
    this.__updateAdapterOfCollageTemplateCategoryEntity = object :
        EntityDeleteOrUpdateAdapter<CollageTemplateCategoryEntity>() {
      // OR ABORT makes a constraint violation fail the statement. _id is set to the same value the
      // WHERE clause matches, so the key of a row never changes.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `category` SET `_id` = ?,`identity` = ?,`title_key` = ?,`title_default` = ?,`rank` = ? WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CollageTemplateCategoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.identity)
        statement.bindText(3, entity.titleKey)
        statement.bindText(4, entity.titleDefault)
        statement.bindLong(5, entity.rank.toLong())
        // The sixth argument repeats entity.id for the WHERE clause, so an entity whose id has no
        // row updates nothing.
        statement.bindLong(6, entity.id)
      }
    }
  }

  public override fun insertCategories(categories: List<CollageTemplateCategoryEntity>) {
    // The flags ask for a writable connection inside a transaction, so an exception part way
    // through the list rolls back the whole batch.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfCollageTemplateCategoryEntity.insert(_connection, categories)
    }
  }

  public override fun insertCrossRefs(crossRefs: List<CrossRefEntity>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfCrossRefEntity.insert(_connection, crossRefs)
    }
  }

  public override fun getAllCategories(): List<CollageTemplateCategoryEntity> {
    val _sql: String = "SELECT * FROM category ORDER BY rank ASC"
    // The flags ask for a read-only connection without a transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once, before the loop, so SELECT * may return the
        // columns in any order. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfIdentity: Int = getColumnIndexOrThrow(_stmt, "identity")
        val _columnIndexOfTitleKey: Int = getColumnIndexOrThrow(_stmt, "title_key")
        val _columnIndexOfTitleDefault: Int = getColumnIndexOrThrow(_stmt, "title_default")
        val _columnIndexOfRank: Int = getColumnIndexOrThrow(_stmt, "rank")
        val _result: MutableList<CollageTemplateCategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollageTemplateCategoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIdentity: Long
          _tmpIdentity = _stmt.getLong(_columnIndexOfIdentity)
          val _tmpTitleKey: String
          _tmpTitleKey = _stmt.getText(_columnIndexOfTitleKey)
          val _tmpTitleDefault: String
          _tmpTitleDefault = _stmt.getText(_columnIndexOfTitleDefault)
          val _tmpRank: Int
          // Rank is stored as an INTEGER and narrowed back to Int to match the entity field.
          _tmpRank = _stmt.getLong(_columnIndexOfRank).toInt()
          _item = CollageTemplateCategoryEntity(_tmpId,_tmpIdentity,_tmpTitleKey,_tmpTitleDefault,_tmpRank)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAllCrossRefs() {
    val _sql: String = "DELETE FROM category_cross_ref"
    // This empties only the link table; categories and templates stay untouched.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteCategories(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM category WHERE _id IN (")
    val _inputSize: Int = ids.size
    // With ids [4, 9, 15], the SQL becomes "DELETE FROM category WHERE _id IN (?,?,?)". The three
    // values are then bound in list order.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite bind indexes start at 1, so the n-th id fills the n-th placeholder.
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateCategories(categories: List<CollageTemplateCategoryEntity>) {
    // handleMultiple runs the update once per entity, all within the same transaction.
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfCollageTemplateCategoryEntity.handleMultiple(_connection, categories)
    }
  }

  public override fun getCategoryTitles(): Flow<List<CollageTemplateCategory>> {
    val _sql: String =
        "\n        SELECT \n            _id, title_key, title_default\n            \n        FROM category\n        \n        ORDER BY rank ASC\n    "
    // The table array names what the Flow observes. Any write to category re-runs the query, but
    // writes that touch only category_cross_ref do not.
    return createFlow(__db, false, arrayOf("category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<CollageTemplateCategory> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollageTemplateCategory
          val _tmpId: Long
          // Columns are read by position: 0 to 2 follow the order of the SELECT list, so changing
          // that list means changing these indexes.
          _tmpId = _stmt.getLong(0)
          val _tmpTitleKey: String
          _tmpTitleKey = _stmt.getText(1)
          val _tmpTitleDefault: String
          _tmpTitleDefault = _stmt.getText(2)
          _item = CollageTemplateCategory(_tmpId,_tmpTitleKey,_tmpTitleDefault)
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
     * This DAO needs no type converters. The database's getRequiredTypeConverterClasses reports
     * this empty list for CategoryDao.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
