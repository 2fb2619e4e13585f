package com.fenvaro.music.selector.dao

import Dn.f_2
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup
import app.coroutines2.k_2
import k2.m_2
import o2.d_2
import app.database2.EffectOnlineDao

class EffectOnlineRoomDao(
    private val database: RoomDatabase,
) : EffectOnlineDao {

    private val effectOnlineInsertAdapter = EffectOnlineInsertAdapter()

    private val effectOnlineGroupInsertAdapter = EffectOnlineGroupInsertAdapter()

    override fun countEffectOnlineGroups(): Int {
        return k2.b_2.g(
            database,
            true,
            false
        ) { statement ->
            statement.countGroupRows("SELECT COUNT(id) from EffectOnlineGroup")
        }
    }

    override fun findEffectOnlineByTitle(title: String): f_2<List<EffectOnline>> =
        k_2.a(
            database,
            false,
            arrayOf("EffectOnline")
        ) { connection ->
            connection.queryEffectOnlinesByTitle("SELECT * FROM EffectOnline WHERE title like ?", title)
        }

    override fun findEffectOnlineByGroupId(groupId: Long): f_2<List<EffectOnline>> =
        k_2.a(
            database,
            false,
            arrayOf("EffectOnline")
        ) { connection ->
            connection.queryEffectOnlinesByGroupId("SELECT * FROM EffectOnline WHERE groupId = ?", groupId)
        }

    override fun observeAllGroups(): f_2<List<EffectOnlineGroup>> =
        k_2.a(
            database,
            false,
            arrayOf("EffectOnlineGroup")
        ) { connection ->
            connection.queryAllGroups("SELECT * FROM EffectOnlineGroup ORDER BY sortIndex ASC")
        }

    override fun countEffectOnlines(): Int {
        return k2.b_2.g(
            database,
            true,
            false
        ) { statement ->
            statement.countEffectOnlineRows("SELECT COUNT(id) from EffectOnline")
        }
    }

    override fun insertGroups(groups: List<EffectOnlineGroup>) {
        k2.b_2.g(database, false, true) { statement ->
            statement.insertGroupsInConnection(groups)
        }
    }

    override fun insertEffectOnlines(music: List<EffectOnline>) {
        k2.b_2.g(database, false, true) { statement ->
            statement.insertEffectOnlinesInConnection(music)
        }
    }

    private fun o2.b_2.queryAllGroups(sql: String): List<EffectOnlineGroup> {
        val statement = this.T1(sql)
        return try {
            // Columns are looked up by name, so the mapping does not depend on the column order
            // that SELECT * returns.
            val idColumnIndex = m_2.c(statement, "id")
            val nameColumnIndex = m_2.c(statement, "name")
            val sortIndexColumnIndex = m_2.c(statement, "sortIndex")
            val iconColumnIndex = m_2.c(statement, "icon")
            val groups = ArrayList<EffectOnlineGroup>()
            while (statement.P1()) {
                // sortIndex is narrowed to Int. The query already orders by it ascending, so the
                // list order is the display order.
                groups.add(EffectOnlineGroup(
                    id = statement.getLong(idColumnIndex),
                    name = statement.r1(nameColumnIndex),
                    sortIndex = statement.getLong(sortIndexColumnIndex).toInt(),
                    icon = statement.r1(iconColumnIndex)
                ))
            }
            groups
        } finally {
            // Closing in finally releases the statement even when a column lookup or row read
            // throws.
            statement.close()
        }
    }

    private fun o2.b_2.insertGroupsInConnection(groups: List<EffectOnlineGroup>) {
        effectOnlineGroupInsertAdapter.insert(this, groups)
    }

    private fun o2.b_2.insertEffectOnlinesInConnection(music: List<EffectOnline>) {
        effectOnlineInsertAdapter.insert(this, music)
    }

    private fun o2.b_2.queryEffectOnlinesByTitle(
        sql: String,
        title: String,
    ): List<EffectOnline> {
        val statement = this.T1(sql)
        return try {
            // The title is bound unchanged to LIKE. Without % wildcards supplied by the caller it
            // matches only whole titles, ignoring ASCII case as SQLite does.
            statement.Y(1, title)
            val idColumnIndex = m_2.c(statement, "id")
            val titleColumnIndex = m_2.c(statement, "title")
            val durationColumnIndex = m_2.c(statement, "duration")
            val fileSizeColumnIndex = m_2.c(statement, "fileSize")
            val md5ColumnIndex = m_2.c(statement, "md5")
            val pathColumnIndex = m_2.c(statement, "path")
            val coverColumnIndex = m_2.c(statement, "cover")
            val groupIdColumnIndex = m_2.c(statement, "groupId")
            val effects = ArrayList<EffectOnline>()
            while (statement.P1()) {
                // fileSize is narrowed with toInt. A stored 3_000_000_000 would come back as a
                // negative number, so sizes must stay within Int range.
                effects.add(EffectOnline(
                    id = statement.getLong(idColumnIndex),
                    title = statement.r1(titleColumnIndex),
                    duration = statement.getLong(durationColumnIndex),
                    fileSize = statement.getLong(fileSizeColumnIndex).toInt(),
                    md5 = statement.r1(md5ColumnIndex),
                    path = statement.r1(pathColumnIndex),
                    cover = statement.r1(coverColumnIndex),
                    groupId = statement.getLong(groupIdColumnIndex)
                ))
            }
            effects
        } finally {
            statement.close()
        }
    }

    private fun o2.b_2.countGroupRows(sql: String): Int {
        val statement = this.T1(sql)
        return try {
            // COUNT yields one row even for an empty table. The else branch returning 0 only
            // covers a result with no row at all.
            if (statement.P1()) {
                statement.getLong(0).toInt()
            } else {
                0
            }
        } finally {
            statement.close()
        }
    }

    /**
     * This is the same counting rule as countGroupRows, applied to EffectOnline. The result is
     * narrowed to Int.
     */
    private fun o2.b_2.countEffectOnlineRows(sql: String): Int {
        val statement = this.T1(sql)
        return try {
            if (statement.P1()) {
                statement.getLong(0).toInt()
            } else {
                0
            }
        } finally {
            statement.close()
        }
    }

    private fun o2.b_2.queryEffectOnlinesByGroupId(
        sql: String,
        groupId: Long,
    ): List<EffectOnline> {
        val statement = this.T1(sql)
        return try {
            // groupId is bound as an integer with =, so only exact matches are returned and an
            // unknown id gives an empty list.
            statement.y(1, groupId)
            val idColumnIndex = m_2.c(statement, "id")
            val titleColumnIndex = m_2.c(statement, "title")
            val durationColumnIndex = m_2.c(statement, "duration")
            val fileSizeColumnIndex = m_2.c(statement, "fileSize")
            val md5ColumnIndex = m_2.c(statement, "md5")
            val pathColumnIndex = m_2.c(statement, "path")
            val coverColumnIndex = m_2.c(statement, "cover")
            val groupIdColumnIndex = m_2.c(statement, "groupId")
            val effects = ArrayList<EffectOnline>()
            while (statement.P1()) {
                effects.add(EffectOnline(
                    id = statement.getLong(idColumnIndex),
                    title = statement.r1(titleColumnIndex),
                    duration = statement.getLong(durationColumnIndex),
                    fileSize = statement.getLong(fileSizeColumnIndex).toInt(),
                    md5 = statement.r1(md5ColumnIndex),
                    path = statement.r1(pathColumnIndex),
                    cover = statement.r1(coverColumnIndex),
                    groupId = statement.getLong(groupIdColumnIndex)
                ))
            }
            effects
        } finally {
            statement.close()
        }
    }

    internal class EffectOnlineInsertAdapter : EntityInsertAdapter<EffectOnline>() {
        /**
         * INSERT OR REPLACE deletes and rewrites any row whose id or other unique key already
         * exists. Re-inserting a downloaded list therefore updates entries instead of failing on
         * the key.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `EffectOnline` (`id`,`title`,`duration`,`fileSize`,`md5`,`path`,`cover`,`groupId`) VALUES (?,?,?,?,?,?,?,?)"

        /**
         * Parameter positions are 1-based and follow the column list in createQuery. Reordering
         * one side without the other writes values into the wrong columns.
         */
        override fun bind(statement: d_2, entity: EffectOnline) {
            statement.y(1, entity.id)
            statement.Y(2, entity.title)
            statement.y(3, entity.duration)
            // fileSize is an Int on the entity but is stored as a 64-bit integer. The read side
            // narrows it back with toInt.
            statement.y(4, entity.fileSize.toLong())
            statement.Y(5, entity.md5)
            statement.Y(6, entity.path)
            statement.Y(7, entity.cover)
            statement.y(8, entity.groupId)
        }
    }

    internal class EffectOnlineGroupInsertAdapter : EntityInsertAdapter<EffectOnlineGroup>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `EffectOnlineGroup` (`id`,`name`,`sortIndex`,`icon`) VALUES (?,?,?,?)"

        override fun bind(statement: d_2, entity: EffectOnlineGroup) {
            statement.y(1, entity.id)
            statement.Y(2, entity.name)
            // sortIndex is widened to Long for binding, matching the toInt narrowing when it is
            // read back.
            statement.y(3, entity.sortIndex.toLong())
            statement.Y(4, entity.icon)
        }
    }

    companion object {
        fun emptyList(): List<Any> = Ql.s_2.o()
    }
}
