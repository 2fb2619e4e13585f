/*
 * Gives Room-backed access to the EffectOnline and EffectOnlineGroup tables: row counts, lookups
 * by title or group, a sorted group list, and bulk inserts. Counts and inserts run on the calling
 * thread through performBlocking. Counts are read-only and take no transaction. Inserts use a
 * write transaction. Lookups are returned as Flows from createFlow, which reruns the query and
 * emits a fresh list whenever the named table changes. Each public method passes the connection it
 * receives to a private SQLiteConnection extension. That extension prepares the SQL, binds any
 * parameter, maps rows by column name and closes the statement in a finally block. Writes go
 * through two nested insert adapters that hold the INSERT OR REPLACE text and the bind order.
 */
package com.fenvaro.music.selector.dao

import kotlinx.coroutines.flow.Flow
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.database2.EffectOnlineDao

/**
 * The same database instance serves both the blocking calls and the Flow queries, so writes made
 * through this DAO invalidate the Flows it returns.
 */
class EffectOnlineRoomDao(
    private val database: RoomDatabase,
) : EffectOnlineDao {

    /**
     * Each adapter is created once with the DAO and reused by every insert call.
     */
    private val effectOnlineInsertAdapter = EffectOnlineInsertAdapter()

    private val effectOnlineGroupInsertAdapter = EffectOnlineGroupInsertAdapter()

    /**
     * The arguments mean read-only and no transaction. The lambda parameter is the
     * SQLiteConnection on which the count is prepared, despite its name.
     */
    override fun countEffectOnlineGroups(): Int {
        return performBlocking(
            database,
            true,
            false
        ) { statement ->
            statement.countGroupRows("SELECT COUNT(id) from EffectOnlineGroup")
        }
    }

    /**
     * The title is bound unchanged, so LIKE matches the whole string unless the caller includes %
     * or _ wildcards. For example, "rain%" matches "Rain drop", since SQLite LIKE ignores ASCII
     * case by default.
     */
    override fun findEffectOnlineByTitle(title: String): Flow<List<EffectOnline>> =
        createFlow(
            database,
            false,
            arrayOf("EffectOnline")
        ) { connection ->
            connection.queryEffectOnlinesByTitle("SELECT * FROM EffectOnline WHERE title like ?", title)
        }

    /**
     * This is an exact match on groupId. A group with no effects emits an empty list rather than
     * nothing.
     */
    override fun findEffectOnlineByGroupId(groupId: Long): Flow<List<EffectOnline>> =
        createFlow(
            database,
            false,
            arrayOf("EffectOnline")
        ) { connection ->
            connection.queryEffectOnlinesByGroupId("SELECT * FROM EffectOnline WHERE groupId = ?", groupId)
        }

    /**
     * Rows come back in ascending sortIndex order. Rows with equal sortIndex have no guaranteed
     * order between them.
     */
    override fun observeAllGroups(): Flow<List<EffectOnlineGroup>> =
        createFlow(
            database,
            false,
            arrayOf("EffectOnlineGroup")
        ) { connection ->
            connection.queryAllGroups("SELECT * FROM EffectOnlineGroup ORDER BY sortIndex ASC")
        }

    override fun countEffectOnlines(): Int {
        return performBlocking(
            database,
            true,
            false
        ) { statement ->
            statement.countEffectOnlineRows("SELECT COUNT(id) from EffectOnline")
        }
    }

    /**
     * This runs as a write inside one transaction, so if any row fails to insert, the rows written
     * before it are rolled back. An empty list writes nothing.
     */
    override fun insertGroups(groups: List<EffectOnlineGroup>) {
        performBlocking(database, false, true) { statement ->
            statement.insertGroupsInConnection(groups)
        }
    }

    override fun insertEffectOnlines(music: List<EffectOnline>) {
        performBlocking(database, false, true) { statement ->
            statement.insertEffectOnlinesInConnection(music)
        }
    }

    /**
     * Column indices are resolved once by name, before stepping, so the column order of SELECT *
     * does not matter. A missing column throws before any row is read.
     */
    private fun SQLiteConnection.queryAllGroups(sql: String): List<EffectOnlineGroup> {
        val statement = this.prepare(sql)
        return try {
            val idColumnIndex = getColumnIndexOrThrow(statement, "id")
            val nameColumnIndex = getColumnIndexOrThrow(statement, "name")
            val sortIndexColumnIndex = getColumnIndexOrThrow(statement, "sortIndex")
            val iconColumnIndex = getColumnIndexOrThrow(statement, "icon")
            val groups = ArrayList<EffectOnlineGroup>()
            while (statement.step()) {
                groups.add(EffectOnlineGroup(
                    id = statement.getLong(idColumnIndex),
                    name = statement.getText(nameColumnIndex),
                    sortIndex = statement.getLong(sortIndexColumnIndex).toInt(),
                    icon = statement.getText(iconColumnIndex)
                ))
            }
            groups
        } finally {
            statement.close()
        }
    }

    private fun SQLiteConnection.insertGroupsInConnection(groups: List<EffectOnlineGroup>) {
        effectOnlineGroupInsertAdapter.insert(this, groups)
    }

    private fun SQLiteConnection.insertEffectOnlinesInConnection(music: List<EffectOnline>) {
        effectOnlineInsertAdapter.insert(this, music)
    }

    private fun SQLiteConnection.queryEffectOnlinesByTitle(
        sql: String,
        title: String,
    ): List<EffectOnline> {
        val statement = this.prepare(sql)
        return try {
            // Index 1 is the single ? placeholder. It must be bound before the first step.
            statement.bindText(1, title)
            val idColumnIndex = getColumnIndexOrThrow(statement, "id")
            val titleColumnIndex = getColumnIndexOrThrow(statement, "title")
            val durationColumnIndex = getColumnIndexOrThrow(statement, "duration")
            val fileSizeColumnIndex = getColumnIndexOrThrow(statement, "fileSize")
            val md5ColumnIndex = getColumnIndexOrThrow(statement, "md5")
            val pathColumnIndex = getColumnIndexOrThrow(statement, "path")
            val coverColumnIndex = getColumnIndexOrThrow(statement, "cover")
            val groupIdColumnIndex = getColumnIndexOrThrow(statement, "groupId")
            val effects = ArrayList<EffectOnline>()
            while (statement.step()) {
                effects.add(EffectOnline(
                    id = statement.getLong(idColumnIndex),
                    title = statement.getText(titleColumnIndex),
                    duration = statement.getLong(durationColumnIndex),
                    fileSize = statement.getLong(fileSizeColumnIndex).toInt(),
                    md5 = statement.getText(md5ColumnIndex),
                    path = statement.getText(pathColumnIndex),
                    cover = statement.getText(coverColumnIndex),
                    groupId = statement.getLong(groupIdColumnIndex)
                ))
            }
            effects
        } finally {
            statement.close()
        }
    }

    /**
     * COUNT(id) counts rows whose id is not null. An aggregate query yields one row even on an
     * empty table, so step normally returns true with 0. The else branch covers a statement that
     * yields no row.
     */
    private fun SQLiteConnection.countGroupRows(sql: String): Int {
        val statement = this.prepare(sql)
        return try {
            if (statement.step()) {
                statement.getLong(0).toInt()
            } else {
                0
            }
        } finally {
            statement.close()
        }
    }

    /**
     * This has the same shape as countGroupRows and is used for the EffectOnline table.
     */
    private fun SQLiteConnection.countEffectOnlineRows(sql: String): Int {
        val statement = this.prepare(sql)
        return try {
            if (statement.step()) {
                statement.getLong(0).toInt()
            } else {
                0
            }
        } finally {
            statement.close()
        }
    }

    private fun SQLiteConnection.queryEffectOnlinesByGroupId(
        sql: String,
        groupId: Long,
    ): List<EffectOnline> {
        val statement = this.prepare(sql)
        return try {
            // groupId is bound as a long at the single placeholder, so it is compared as an
            // integer, not as text.
            statement.bindLong(1, groupId)
            val idColumnIndex = getColumnIndexOrThrow(statement, "id")
            val titleColumnIndex = getColumnIndexOrThrow(statement, "title")
            val durationColumnIndex = getColumnIndexOrThrow(statement, "duration")
            val fileSizeColumnIndex = getColumnIndexOrThrow(statement, "fileSize")
            val md5ColumnIndex = getColumnIndexOrThrow(statement, "md5")
            val pathColumnIndex = getColumnIndexOrThrow(statement, "path")
            val coverColumnIndex = getColumnIndexOrThrow(statement, "cover")
            val groupIdColumnIndex = getColumnIndexOrThrow(statement, "groupId")
            val effects = ArrayList<EffectOnline>()
            while (statement.step()) {
                effects.add(EffectOnline(
                    id = statement.getLong(idColumnIndex),
                    title = statement.getText(titleColumnIndex),
                    duration = statement.getLong(durationColumnIndex),
                    fileSize = statement.getLong(fileSizeColumnIndex).toInt(),
                    md5 = statement.getText(md5ColumnIndex),
                    path = statement.getText(pathColumnIndex),
                    cover = statement.getText(coverColumnIndex),
                    groupId = statement.getLong(groupIdColumnIndex)
                ))
            }
            effects
        } finally {
            statement.close()
        }
    }

    /**
     * Bind positions 1 to 8 must follow the column list in createQuery. Swapping two bindText
     * calls would store, for example, the path in md5 without any error. On a key conflict,
     * REPLACE deletes the existing row before writing the new one.
     */
    internal class EffectOnlineInsertAdapter : EntityInsertAdapter<EffectOnline>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `EffectOnline` (`id`,`title`,`duration`,`fileSize`,`md5`,`path`,`cover`,`groupId`) VALUES (?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: EffectOnline) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.title)
            statement.bindLong(3, entity.duration)
            // The Int fileSize is widened to long for storage.
            statement.bindLong(4, entity.fileSize.toLong())
            statement.bindText(5, entity.md5)
            statement.bindText(6, entity.path)
            statement.bindText(7, entity.cover)
            statement.bindLong(8, entity.groupId)
        }
    }

    /**
     * Positions 1 to 4 follow id, name, sortIndex and icon in that order. sortIndex is widened
     * from Int to long.
     */
    internal class EffectOnlineGroupInsertAdapter : EntityInsertAdapter<EffectOnlineGroup>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `EffectOnlineGroup` (`id`,`name`,`sortIndex`,`icon`) VALUES (?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: EffectOnlineGroup) {
            statement.bindLong(1, entity.id)
            statement.bindText(2, entity.name)
            statement.bindLong(3, entity.sortIndex.toLong())
            statement.bindText(4, entity.icon)
        }
    }

    companion object {
        /**
         * Returns the standard empty list typed as List<Any>.
         */
        fun emptyList(): List<Any> = kotlin.collections.emptyList()
    }
}
