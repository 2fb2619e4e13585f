/*
 * Holds one MediaRepository per process, built on the first getOrCreate call from a context,
 * content resolver, DAO and optional cache.
 */
package gallery.repository

import android.content.ContentResolver
import android.content.Context
import media.MediaCache
import dao.AppMediaDao

class MediaRepositoryHolder private constructor(
    mApplicationContext: Context, mContentResolver: ContentResolver, mAppMediaDao: AppMediaDao, mediaCache: MediaCache?
) {

    /**
     * A DetailViewModel is built here and exposed only through the MediaRepository interface.
     */
    val repository: MediaRepository = DetailViewModel(mApplicationContext,mContentResolver,mAppMediaDao,mediaCache)

    companion object {
        private var INSTANCE: MediaRepositoryHolder? = null

        @Synchronized
        fun getOrCreate(
            mApplicationContext: Context, mContentResolver: ContentResolver, mAppMediaDao: AppMediaDao, cache: MediaCache?): MediaRepositoryHolder {
            // Once INSTANCE exists, later arguments are ignored; @Synchronized stops two threads
            // from both building one.
            return INSTANCE ?: MediaRepositoryHolder(mApplicationContext, mContentResolver, mAppMediaDao, cache)
                .also { INSTANCE = it }
        }
    }
}
