/*
 * Keeps one shared repository that joins local and remote music loading and caches pinned and
 * favorite ids in memory. The id lists stay empty until the flow from reloadIds is collected, so
 * isPinned and isFavorite return false before that. The setters change the cache and persist
 * through the local data source. The music folder under the app's external files directory is
 * created at construction and passed, with the list file name, to both fetches.
 */
package app.music2

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

class MusicRepository(
    context: Context,
    private val localDS: MusicLocalDataSource,
    private val remoteDS: MusicRemoteDataSource
) {

    private val pinnedIds = ArrayList<Long>()
    private val favoriteIds = ArrayList<Long>()
    // File name of the music list: the last segment of its URL
    private val pathName: String = "https://photo.example/videoEditor/music_library/music_library.json".substringAfterLast("/")
    private val musicDir: File = File(context.getExternalFilesDir(null), "music_selector")

    companion object {
        // Once set, later getOrCreate calls return this instance and ignore the arguments they are
        // given.
        private var instance: MusicRepository? = null

        fun getOrCreate(
            context: Context,
            localDS: MusicLocalDataSource,
            remoteDS: MusicRemoteDataSource
        ): MusicRepository =
            instance ?: synchronized(MusicLocalSource::class.java) {
                instance ?: MusicRepository(context, localDS, remoteDS).also {
                    instance = it
                }
            }
    }

    init {
        musicDir.mkdirs()
    }

    /**
     * Both fetches share the same folder and file name; merge emits values from either flow as
     * they arrive, so local and remote results can interleave.
     */
    suspend fun loadMusic(): Flow<Any?> = merge(
        localDS.fetchLocal(musicDir.absolutePath, pathName),
        remoteDS.fetchRemote(musicDir.absolutePath, pathName)
    )

    fun isFavorite(value: Long) = favoriteIds.contains(value)

    fun isPinned(id: Long) = pinnedIds.contains(id)

    // Refreshes the cached ids each time the returned flow is collected; nothing is emitted
    suspend fun reloadIds() = flow<Unit> {
        pinnedIds.clear()
        pinnedIds.addAll(localDS.fetchPinnedIds())
        favoriteIds.clear()
        favoriteIds.addAll(localDS.fetchFavoriteIds())
    }

    suspend fun searchMusic(keyword: String) = localDS.search(keyword)

    suspend fun setFavorite(id: Long, fav: Boolean) {
        if (fav) {
            // The contains check keeps each id at most once, because ArrayList allows duplicates.
            if (!favoriteIds.contains(id)) favoriteIds.add(id)
        } else {
            favoriteIds.remove(id)
        }
        localDS.updateFavorite(id, fav)
    }

    suspend fun setPinned(id: Long, pin: Boolean) {
        localDS.updatePinned(id, pin)
        if (pin) {
            if (!pinnedIds.contains(id)) pinnedIds.add(id)
        } else {
            pinnedIds.remove(id)
        }
    }
}
