package bratanix

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import kotlinx.coroutines.flow.Flow

/** BrataNixLocalDao over live_sticker_groups and live_stickers; values are bound as parameters. */
class BrataNixLocalDao_Impl(private val __db: RoomDatabase) : BrataNixLocalDao {

    private fun <T> query(sql: String, args: LongArray, read: (SQLiteStatement) -> T): (SQLiteConnection) -> T = { connection ->
        val stmt = connection.prepare(sql)
        try {
            args.forEachIndexed { i, v -> stmt.bindLong(i + 1, v) }
            read(stmt)
        } finally {
            stmt.close()
        }
    }

    private fun stickers(stmt: SQLiteStatement): List<BrataNix> {
        val c = STICKER_COLUMNS.map { getColumnIndexOrThrow(stmt, it) }
        fun text(i: Int) = if (stmt.isNull(c[i])) null else stmt.getText(c[i])
        fun int(i: Int) = stmt.getLong(c[i]).toInt()
        val result = ArrayList<BrataNix>()
        while (stmt.step()) {
            result += BrataNix(
                stmt.getLong(c[0]), text(1)!!, text(2)!!, text(3), text(4), text(5), stmt.getLong(c[6]), text(7)!!,
                int(8) != 0, int(9), int(10), int(11) != 0, int(12) != 0, int(13) != 0, int(14), int(15) != 0,
                text(16)!!, text(17)!!, int(18), int(19),
            )
        }
        return result
    }

    private fun groups(stmt: SQLiteStatement): List<BrataNixGroup> {
        val c = GROUP_COLUMNS.map { getColumnIndexOrThrow(stmt, it) }
        fun text(i: Int) = if (stmt.isNull(c[i])) null else stmt.getText(c[i])
        val result = ArrayList<BrataNixGroup>()
        while (stmt.step()) {
            result += BrataNixGroup(
                stmt.getLong(c[0]), text(1)!!, text(2)!!, text(3), text(4), text(5)!!, text(6),
                stmt.getLong(c[7]).toInt(), text(8)!!, stmt.getLong(c[9]), stmt.getLong(c[10]),
            )
        }
        return result
    }

    override fun observeAll(): Flow<List<BrataNix>> =
        createFlow(__db, false, arrayOf("live_stickers"), query("SELECT * FROM live_stickers ORDER BY listIndex", LongArray(0), ::stickers))

    override fun observeById(id: Long): Flow<BrataNix?> =
        createFlow(__db, false, arrayOf("live_stickers"), query("SELECT * FROM live_stickers WHERE brataNixId = ?", longArrayOf(id)) { stickers(it).firstOrNull() })

    override fun observeActive(): Flow<BrataNix?> =
        createFlow(__db, false, arrayOf("live_stickers"), query("SELECT * FROM live_stickers WHERE downloadState = 1 LIMIT 1", LongArray(0)) { stickers(it).firstOrNull() })

    override fun observeGroup(groupId: Long): Flow<List<BrataNix>> =
        createFlow(__db, false, arrayOf("live_stickers"), query("SELECT * FROM live_stickers WHERE groupId = ? ORDER BY listIndex", longArrayOf(groupId), ::stickers))

    override fun observeGroups(): Flow<List<BrataNixGroup>> =
        createFlow(__db, false, arrayOf("live_sticker_groups"), query("SELECT * FROM live_sticker_groups ORDER BY groupIndex", LongArray(0), ::groups))

    override fun getById(id: Long): BrataNix? =
        performBlocking(__db, true, false, query("SELECT * FROM live_stickers WHERE brataNixId = ?", longArrayOf(id)) { stickers(it).firstOrNull() })

    override fun updateProgress(id: Long, progress: Int) =
        performBlocking(__db, false, true, query("UPDATE live_stickers SET downloadState = ? WHERE brataNixId = ?", longArrayOf(progress.toLong(), id)) { it.step(); Unit })

    override fun deleteGroup(groupId: Long) =
        performBlocking(__db, false, true, query("DELETE FROM live_sticker_groups WHERE groupId = ?", longArrayOf(groupId)) { it.step(); Unit })

    override fun insertGroups(groups: List<BrataNixGroup>) = performBlocking(__db, false, true) { connection ->
        val stmt = connection.prepare("INSERT OR REPLACE INTO live_sticker_groups (${GROUP_COLUMNS.joinToString()}) VALUES (${GROUP_COLUMNS.joinToString { "?" }})")
        try {
            for (g in groups) {
                stmt.reset()
                stmt.clearBindings()
                bindAll(stmt, listOf(g.groupId, g.title, g.groupName, g.groupCover, g.groupCoverMD5, g.groupIcon, g.groupIconMd5,
                    g.groupIndex, g.configureType, g.dateAdded, g.dateModified))
                stmt.step()
            }
        } finally {
            stmt.close()
        }
    }

    override fun insertAll(stickers: List<BrataNix>) = performBlocking(__db, false, true) { connection ->
        val stmt = connection.prepare("INSERT OR REPLACE INTO live_stickers (${STICKER_COLUMNS.joinToString()}) VALUES (${STICKER_COLUMNS.joinToString { "?" }})")
        try {
            for (s in stickers) {
                stmt.reset()
                stmt.clearBindings()
                bindAll(stmt, listOf(s.brataNixId, s.title, s.fileName, s.md5, s.iconFileName, s.iconMD5, s.groupId, s.groupName,
                    s.isHot, s.hotIndex, s.listIndex, s.isVip, s.isFreeNow, s.isForSell, s.price, s.isADRequired,
                    s.dateAdded, s.dateModified, s.downloadState, s.iconDownloadStatus))
                stmt.step()
            }
        } finally {
            stmt.close()
        }
    }

    private fun bindAll(stmt: SQLiteStatement, values: List<Any?>) = values.forEachIndexed { i, v ->
        when (v) {
            null -> stmt.bindNull(i + 1)
            is String -> stmt.bindText(i + 1, v)
            is Boolean -> stmt.bindLong(i + 1, if (v) 1 else 0)
            is Number -> stmt.bindLong(i + 1, v.toLong())
        }
    }

    companion object {
        private val GROUP_COLUMNS = listOf("groupId", "title", "groupName", "groupCover", "groupCoverMD5", "groupIcon",
            "groupIconMd5", "groupIndex", "configureType", "dateAdded", "dateModified")
        private val STICKER_COLUMNS = listOf("brataNixId", "title", "fileName", "md5", "iconFileName", "iconMD5", "groupId",
            "groupName", "isHot", "hotIndex", "listIndex", "isVip", "isFreeNow", "isForSell", "price", "isADRequired",
            "dateAdded", "dateModified", "downloadState", "iconDownloadStatus")

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
