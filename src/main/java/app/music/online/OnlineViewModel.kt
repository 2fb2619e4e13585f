/*
 * Backs the online music screens through Room's SQLite connection API, giving each list its own
 * flow: the group strip, a group's tag tabs, and the liked, downloaded, hot, new, search and
 * ordinary group lists. loadGroups first brings the catalogue tables up to date, then emits a
 * replayed RefreshEvent and keeps the group strip in step with the MusicOnlineGroup table. Liked
 * ids are mirrored in memory from init on, so isLiked answers without a query. updateLike and
 * updateCached write their change and then emit the affected list id, -100 or -200, on
 * currentIdFlow. Database work runs on the IO dispatcher through read, write and songList.
 */
package app.music.online

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import app.database2.DatabaseHolder
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.data.MusicOnlineConfig
import com.fenvaro.music.selector.data.MusicOnlineGroup
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** State of the group strip of OnlineGroupFragment. */
sealed interface UiState {
    data object Loading : UiState
    data object Error : UiState
    data class Success(val groups: List<MusicOnlineGroup>) : UiState
}

/** The tab titles (tags) of one group, for MusicGroupFragment. */
sealed interface SongsState {
    data class Success(val titles: List<String>) : SongsState
}

/** Asks every OnlineMusicFragment to reload its list. */
class RefreshEvent

/**
 * The online music library, read from the MusicOnline tables of "template-music-db". Lists are
 * keyed by group id: -300 hot (MusicOnlineHot), -400 new (MusicOnlineNew), -100 liked
 * (MusicOnlineLike, newest first), -200 downloaded (MusicOnlineDownloaded), -700 search results
 * (title or author containing the keyword); any other id is a group, split into tabs by tag.
 * loadGroups first refreshes those tables from the online catalogue (music_library.json).
 */
class OnlineViewModel(application: Application) : AndroidViewModel(application) {
    private val db = DatabaseHolder.getInstance(application).db
    private val uiStateFlow = MutableStateFlow<UiState>(UiState.Loading)
    /**
     * Replays the latest tags, so a group page that subscribes after loadSongs still gets its tab
     * titles.
     */
    private val songsFlow = MutableSharedFlow<SongsState>(replay = 1)
    private val likedFlow = MutableSharedFlow<ListState>(replay = 1, extraBufferCapacity = 8)
    private val downloadedFlow = MutableSharedFlow<ListState>(replay = 1, extraBufferCapacity = 8)
    private val hotFlow = MutableSharedFlow<ListState>(replay = 1, extraBufferCapacity = 8)
    private val newFlow = MutableSharedFlow<ListState>(replay = 1, extraBufferCapacity = 8)
    private val searchFlow = MutableSharedFlow<ListState>(replay = 1, extraBufferCapacity = 8)
    /**
     * All ordinary groups share this flow; replay keeps the last eight loaded tabs, and each
     * Loaded carries its groupId and tag so they can be told apart.
     */
    private val groupFlow = MutableSharedFlow<ListState>(replay = 8, extraBufferCapacity = 16)
    private val currentId = MutableSharedFlow<Long>(extraBufferCapacity = 8)
    private val refresh = MutableSharedFlow<RefreshEvent>(replay = 1, extraBufferCapacity = 8)
    /**
     * Guarded by its own monitor because init fills it on an IO thread while isLiked and
     * updateLike may run on other threads; until init's read finishes, isLiked answers false.
     */
    private val likedIds = HashSet<Long>()
    private var groupsJob: Job? = null

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val ids = read("SELECT id FROM MusicOnlineLike") { it.getLong(0) }
            synchronized(likedIds) { likedIds.addAll(ids) }
        }
    }

    fun uiState(): Flow<UiState> = uiStateFlow

    fun songs(): Flow<SongsState> = songsFlow

    /**
     * Each getter maps to one list id: allSongsFlow carries liked (-100), favoriteSongsFlow
     * downloaded (-200), recentSongsFlow hot (-300), hotSongsFlow new (-400) and newSongsFlow the
     * search results (-700).
     */
    fun allSongsFlow(): Flow<ListState> = likedFlow

    fun favoriteSongsFlow(): Flow<ListState> = downloadedFlow

    fun recentSongsFlow(): Flow<ListState> = hotFlow

    fun hotSongsFlow(): Flow<ListState> = newFlow

    fun newSongsFlow(): Flow<ListState> = searchFlow

    fun groupSongsFlow(): Flow<ListState> = groupFlow

    fun currentIdFlow(): Flow<Long> = currentId

    fun refreshFlow(): Flow<RefreshEvent> = refresh

    fun loadGroups() {
        // Cancelling the previous job also ends its group collection, so only one collector writes
        // uiStateFlow at a time.
        groupsJob?.cancel()
        groupsJob = viewModelScope.launch(Dispatchers.IO) {
            syncCatalogue()
            // Every list (also one whose page is created later) loads once the tables are current.
            refresh.emit(RefreshEvent())
            // createFlow runs the query again whenever MusicOnlineGroup is invalidated, so a later
            // catalogue sync updates the strip; the collection lasts until the job is cancelled or
            // the scope cleared.
            createFlow(db, false, arrayOf("MusicOnlineGroup")) { connection ->
                connection.query("SELECT id, name, cover FROM MusicOnlineGroup") {
                    MusicOnlineGroup(it.getLong(0), it.getText(1), it.getText(2))
                }
            }.collect { uiStateFlow.value = UiState.Success(it) }
        }
    }

    /**
     * Replaces the online tables with the catalogue when its versionCode is newer than the one
     * stored; a failed fetch keeps what the tables hold. Likes and downloads stay.
     */
    private fun syncCatalogue() {
        val prefs = getApplication<Application>().getSharedPreferences("music_online", 0)
        val url = System.getProperty("backend.photo.example", "https://photo.example") + "/videoEditor/music_library/music_library.json"
        val config = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return
                // A null body throws here and is caught below like any other failure.
                Gson().fromJson(response.body!!.charStream(), MusicOnlineConfig::class.java)
            }
        } catch (e: Exception) {
            return
        }
        // Versions compare as floats and the stored default is 0, so the first sync needs a
        // versionCode above 0. With 3.0 stored, a catalogue at 3.0 is skipped and one at 3.5
        // rewrites the tables.
        if (config.versionCode <= prefs.getFloat("versionCode", 0f)) return
        // Runs as one write transaction, so the deletes and inserts commit together and readers
        // never see half a catalogue.
        performBlocking(db, false, true) { connection ->
            for (table in listOf("MusicOnlineGroup", "MusicOnline", "MusicOnlineHot", "MusicOnlineNew")) {
                // The liked and downloaded lists join on MusicOnline, so an id the new catalogue
                // drops disappears from them while its row in MusicOnlineLike or
                // MusicOnlineDownloaded stays.
                connection.prepare("DELETE FROM $table").use { it.step() }
            }
            config.groups.forEach { connection.update("INSERT INTO MusicOnlineGroup (id, name, cover) VALUES (?, ?, ?)", it.id, it.name, it.cover) }
            config.music.forEach {
                connection.update("INSERT INTO MusicOnline (id, groupId, tag, title, author, duration, size, url, cover, license) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    it.id, it.groupId, it.tag, it.title, it.author, it.duration, it.size, it.url, it.cover, it.license)
            }
            // sortIndex is the position in the catalogue array, so hot [12, 7] stores 12 at 0 and
            // 7 at 1, and the hot list keeps that order. toLong matters because bindAll would bind
            // an Int as text.
            config.hot?.forEachIndexed { i, id -> connection.update("INSERT INTO MusicOnlineHot (id, sortIndex) VALUES (?, ?)", id, i.toLong()) }
            config.new?.forEachIndexed { i, id -> connection.update("INSERT INTO MusicOnlineNew (id, sortIndex) VALUES (?, ?)", id, i.toLong()) }
        }
        // The version is stored only after the transaction has finished, so an interrupted sync is
        // tried again on the next loadGroups.
        prefs.edit().putFloat("versionCode", config.versionCode).apply()
    }

    private fun SQLiteConnection.update(sql: String, vararg args: Any?) {
        prepare(sql).use { statement ->
            bindAll(statement, args)
            statement.step()
        }
    }

    fun loadSongs(groupId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // There is no ORDER BY, so tab order is whatever order SQLite returns the distinct
            // tags in.
            val tags = read("SELECT DISTINCT tag FROM MusicOnline WHERE groupId = ?", groupId) { it.getText(0) }
            songsFlow.emit(SongsState.Success(tags))
        }
    }

    /** Loads the list of one tab; tag names the tab within a group. */
    fun loadGroup(groupId: Long, tag: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The -700 branch repeats the last keyword through renameGroup, which launches a
            // coroutine of its own. The -100 and -200 lists use tag only to pass it on in Loaded.
            when (groupId) {
                -100L -> likedFlow.emit(ListState.Loaded(groupId, tag, songList(
                    "SELECT m.* FROM MusicOnline m JOIN MusicOnlineLike l ON m.id = l.id ORDER BY l.time DESC")))
                -200L -> downloadedFlow.emit(ListState.Loaded(groupId, tag, songList(
                    "SELECT m.* FROM MusicOnline m JOIN MusicOnlineDownloaded d ON m.id = d.id ORDER BY d.time DESC")))
                -300L -> hotFlow.emit(ListState.Loaded(groupId, tag, songList(
                    "SELECT m.* FROM MusicOnline m JOIN MusicOnlineHot h ON m.id = h.id ORDER BY h.sortIndex")))
                -400L -> newFlow.emit(ListState.Loaded(groupId, tag, songList(
                    "SELECT m.* FROM MusicOnline m JOIN MusicOnlineNew n ON m.id = n.id ORDER BY n.sortIndex")))
                -700L -> renameGroup(groupId, tag, searchKeyword)
                else -> groupFlow.emit(ListState.Loaded(groupId, tag, songList(
                    "SELECT * FROM MusicOnline WHERE groupId = ? AND tag = ?", groupId, tag)))
            }
        }
    }

    /** The last search; a reload of the search tab repeats it. */
    @Volatile
    private var searchKeyword = ""

    /** The search tab (-700): lists the tracks whose title or author contains keyword. */
    fun renameGroup(groupId: Long, tag: String, keyword: String) {
        // The keyword is stored before the query launches, so a reload of the search tab repeats
        // it even while its first query is still running.
        searchKeyword = keyword
        viewModelScope.launch(Dispatchers.IO) {
            // A blank keyword gives an empty list rather than every track, which LIKE '%%' would
            // match; % and _ inside the keyword act as LIKE wildcards.
            val items = if (keyword.isBlank()) emptyList() else songList(
                "SELECT * FROM MusicOnline WHERE title LIKE ? OR author LIKE ?", "%$keyword%", "%$keyword%")
            searchFlow.emit(ListState.Loaded(groupId, tag, items))
        }
    }

    fun isLikedById(id: Long): Boolean = isLiked(id)

    fun isLiked(id: Long): Boolean = synchronized(likedIds) { likedIds.contains(id) }

    fun updateLike(id: Long, isLike: Boolean) {
        // Memory is updated at once, so isLiked reflects the tap before the database write has
        // run.
        synchronized(likedIds) { if (isLike) likedIds.add(id) else likedIds.remove(id) }
        viewModelScope.launch(Dispatchers.IO) {
            if (isLike) write("INSERT OR REPLACE INTO MusicOnlineLike (id, time) VALUES (?, ?)", id, System.currentTimeMillis())
            else write("DELETE FROM MusicOnlineLike WHERE id = ?", id)
            // Emitted after the write, so a collector that reloads the liked list reads the new
            // state.
            currentId.emit(-100L)
        }
    }

    /**
     * Unlike likes, downloads have no in-memory copy; only the MusicOnlineDownloaded table records
     * them.
     */
    fun updateCached(id: Long, cached: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (cached) write("INSERT OR REPLACE INTO MusicOnlineDownloaded (id, time) VALUES (?, ?)", id, System.currentTimeMillis())
            else write("DELETE FROM MusicOnlineDownloaded WHERE id = ?", id)
            currentId.emit(-200L)
        }
    }

    private fun songList(sql: String, vararg args: Any): List<MusicOnline> =
        performBlocking(db, true, false) { connection -> connection.querySongs(sql, args) }

    private fun SQLiteConnection.querySongs(sql: String, args: Array<out Any>): List<MusicOnline> {
        val statement = prepare(sql)
        try {
            bindAll(statement, args)
            // Columns are found by name, so both SELECT m.* with a join and a plain SELECT * work;
            // a missing column throws.
            val id = getColumnIndexOrThrow(statement, "id")
            val title = getColumnIndexOrThrow(statement, "title")
            val author = getColumnIndexOrThrow(statement, "author")
            val url = getColumnIndexOrThrow(statement, "url")
            val cover = getColumnIndexOrThrow(statement, "cover")
            val duration = getColumnIndexOrThrow(statement, "duration")
            val size = getColumnIndexOrThrow(statement, "size")
            val license = getColumnIndexOrThrow(statement, "license")
            val list = ArrayList<MusicOnline>()
            while (statement.step()) {
                // cover and license may be NULL and map to null; duration is read as a double and
                // narrowed to Float.
                list.add(MusicOnline(
                    id = statement.getLong(id),
                    title = statement.getText(title),
                    author = statement.getText(author),
                    url = statement.getText(url),
                    cover = if (statement.isNull(cover)) null else statement.getText(cover),
                    duration = statement.getDouble(duration).toFloat(),
                    size = statement.getLong(size),
                    license = if (statement.isNull(license)) null else statement.getText(license),
                ))
            }
            return list
        } finally {
            statement.close()
        }
    }

    private fun <T> read(sql: String, vararg args: Any, row: (androidx.sqlite.SQLiteStatement) -> T?): List<T> =
        performBlocking(db, true, false) { connection -> connection.query(sql, *args, row = row) }

    private fun <T> SQLiteConnection.query(sql: String, vararg args: Any, row: (androidx.sqlite.SQLiteStatement) -> T?): List<T> {
        val statement = prepare(sql)
        try {
            bindAll(statement, args)
            val list = ArrayList<T>()
            while (statement.step()) row(statement)?.let { list.add(it) }
            return list
        } finally {
            statement.close()
        }
    }

    private fun write(sql: String, vararg args: Any) {
        performBlocking(db, false, true) { connection ->
            val statement = connection.prepare(sql)
            try {
                bindAll(statement, args)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * SQLite parameters are 1-based, hence i + 1. Only Long and Float bind as numbers; everything
     * else goes through toString as text, so an Int 42 binds as "42".
     */
    private fun bindAll(statement: androidx.sqlite.SQLiteStatement, args: Array<out Any?>) {
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                is Float -> statement.bindDouble(i + 1, arg.toDouble())
                else -> statement.bindText(i + 1, arg.toString())
            }
        }
    }
}
