/*
 * Wraps MusicDeviceDataSource so callers need no ContentResolver: loading device music passes the
 * held Context's resolver, while listing, saving, finding and removing items by string id go
 * straight to the data source.
 */
package app.music2

import android.content.Context
import com.fenvaro.music.selector.data.MusicItem

class MusicLocalSource(
    private val context: Context,
    private val musicLocalDataSource: MusicDeviceDataSource
) {
    suspend fun loadDeviceMusic() = musicLocalDataSource.loadMusic(context.contentResolver)
    suspend fun loadMusicItems() = musicLocalDataSource.getAll()
    suspend fun saveItem(item: MusicItem) {
        musicLocalDataSource.insert(item)
    }
    suspend fun findItem(id: String) = musicLocalDataSource.find(id)
    suspend fun removeItem(id: String) = musicLocalDataSource.remove(id)
}
