/*
 * Declares the contract for a media gallery store that counts, loads and changes media items and
 * albums. Loading can cover everything at once, a page, an album, a type, a year, a location,
 * paths or ids. Changes include create, rename, hide, favorite, trash, move and copy. Most members
 * are suspend functions, so callers run them in a coroutine. Loaders return nullable mutable lists
 * whose entries may also be null, and many changing calls take an optional OnlineAdapterCallback.
 */
package gallery.repository

import android.net.Uri
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.TimeLocationItem
import sorting.MediaSortOrder
import media.OnlineAdapterCallback

interface MediaRepository {
    /**
     * Empty default, so implementations with no cache need not override it.
     */
    fun clearCache() {}

    /**
     * The type code is a bare Int whose values are not defined here.
     */
    suspend fun countMediaByType(type: Int): Int

    suspend fun countMediaInAlbums(albums: List<AlbumItem>): Int

    /**
     * Result comes back as a Boolean while a callback may also be passed; null is allowed for the
     * callback.
     */
    suspend fun createAlbum(
        name: String,
        files: List<MediaItem>,
        callback: OnlineAdapterCallback?,
    ): Boolean

    suspend fun deleteAlbum(album: AlbumItem): Boolean


    /**
     * Both the list and its entries are nullable, so implementations have to accept null in either
     * place.
     */
    suspend fun setFavoriteMedia(mediaList: List<MediaItem?>?, callback: OnlineAdapterCallback?)

    /**
     * Like the next two members, this is not a suspend function, so it returns without suspending
     * the caller.
     */
    fun deleteMediaItems(mediaList: List<MediaItem?>)

    fun syncMediaItems(mediaList: List<MediaItem?>)

    fun refreshMediaItems(mediaList: List<MediaItem?>)

    /**
     * The nullable result lets an implementation report that no album has this path.
     */
    fun findAlbumByPath(albumPath: String): AlbumItem?

    suspend fun insertMediaFromUri(source: Uri?, displayName: String?): Uri?

    suspend fun insertMediaItems(mediaItem: MediaItem)

    /**
     * Empty default body: unless overridden, this list overload ignores its input, unlike the
     * suspend single-item overload.
     */
    fun insertMediaItems(mediaList: List<MediaItem?>) {}

    fun isScanning(): Boolean

    /**
     * A null album is accepted, and the result may be null as well as hold null entries.
     */
    suspend fun loadAlbumMedia(item: AlbumItem?): MutableList<MediaItem?>?

    suspend fun loadAlbumPage(page: Int): MutableList<AlbumItem?>?


    suspend fun loadAllAlbums(): MutableList<AlbumItem?>?

    suspend fun loadAllMedia(): MutableList<MediaItem?>?

    suspend fun loadMediaByLocation(item: TimeLocationItem?): MutableList<MediaItem?>?

    suspend fun loadMediaByPaths(paths: List<String>): MutableList<MediaItem?>?

    suspend fun loadMediaByType(type: Int): MutableList<MediaItem?>?

    suspend fun loadMediaByYear(year: Int): MutableList<MediaItem?>?

    suspend fun loadMediaPage(page: Int, pageSize: Int): MutableList<MediaItem?>?


    suspend fun provideAlbumChildListByPath(
        albumName: String,
        page: Int,
        targetValue: Int = 0
    ): MutableList<MediaItem?>?

    suspend fun loadMediaRange(start: Int, count: Int): MutableList<MediaItem?>?

    suspend fun loadMediaSection(section: Int): MutableList<MediaItem?>?

    suspend fun loadRecentMedia(): MutableList<MediaItem?>?

    suspend fun mediaForUri(uri: Uri?): MediaItem?

    fun replaceMediaItems(
        oldItems: MutableList<MediaItem?>,
        newItems: MutableList<MediaItem?>,
    )


    /**
     * Unlike most list members here, entries must be non-null; one flag hides or unhides the whole
     * list.
     */
    suspend fun setMediaHidden(
        mediaList: MutableList<MediaItem>,
        isHide: Boolean,
        callback: OnlineAdapterCallback?,
    )

    suspend fun updateAlbumSort(item: AlbumItem?, newOrder: Int)

    /**
     * Old and new paths are passed apart from the item, so the item alone need not carry them.
     */
    suspend fun updateMediaPath(
        item: MediaItem?,
        oldPath: String?,
        newPath: String?
    )

    suspend fun updateMediaList(
        mediaList: MutableList<MediaItem?>,
        callback: OnlineAdapterCallback?,
    )

    suspend fun renameMedia(item: MediaItem?, newname: String?)


    /**
     * Takes an Int id, while queryMediaByIds takes nullable Long ids.
     */
    suspend fun trashMediaById(mediaId: Int, callback: OnlineAdapterCallback?)

    suspend fun trashMediaItems(mediaList: List<MediaItem?>?, callback: OnlineAdapterCallback?)

    suspend fun queryMediaByIds(ids: MutableList<Long?>?): MutableList<MediaItem?>?

    suspend fun queryMediaPageSorted(
        offset: Int, limit: Int, sortOrder: MediaSortOrder?
    ): MutableList<MediaItem?>?


    // ---------------------------------------------------------------------
    // 文件移动、复制
    // ---------------------------------------------------------------------
    /**
     * 移动文件
     */
    suspend fun moveMediaItems(
        mediaList: List<MediaItem?>?,
        callback: OnlineAdapterCallback?
    )

    /**
     * 复制文件
     */
    suspend fun copyMediaItems(mediaList: List<MediaItem?>?, callback: OnlineAdapterCallback?)

    suspend fun renameAlbum(
        item: AlbumItem?,
        newName: String?,
        callback: OnlineAdapterCallback?
    )

    /**
     * Same parameters as addMediaToAlbum; the two differ only by name and contract, moving versus
     * adding.
     */
    suspend fun moveMediaToAlbum(
        album: AlbumItem?,
        files: List<MediaItem?>?,
        callback: OnlineAdapterCallback?
    )

    suspend fun addMediaToAlbum(
        album: AlbumItem?,
        files: List<MediaItem?>?,
        callback: OnlineAdapterCallback?
    )

    /**
     * Names the target album by a string instead of an AlbumItem.
     */
    suspend fun addMediaByAlbumName(
        albumName: String?,
        files: List<MediaItem?>?,
        callback: OnlineAdapterCallback?
    )
}
