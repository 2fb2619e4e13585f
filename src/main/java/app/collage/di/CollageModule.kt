/*
 * Builds the collage template object graph by hand as process-wide singletons. Each getter reads
 * its @Volatile field without locking, then checks again inside synchronized(this) before
 * creating, so each object is built at most once. One OkHttpClient feeds both the Downloader and
 * the local data source, and the database feeds the remote source. getCollageRepository ties these
 * and the TemplateParser into a cached TemplateRepository. release resets and drops the
 * LayerCache, and the next getSessionManager call builds a new one.
 */
package app.collage.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.collage.filter.LayerCache
import app.sticker.StickerRepository
import app.template.TemplateParser
import app.template2.TemplateRepository
import okhttp3.OkHttpClient
import com.fenvaro.collage.template.data.local.CollageTemplateDatabase
import download.Downloader

object CollageModule {
    @Volatile
    private var analytics: OkHttpClient? = null
    @Volatile
    private var templateDatabase: CollageTemplateDatabase? = null
    @Volatile
    private var localDataSource: app.collage2.CollageTemplateRepository? = null
    @Volatile
    private var remoteSource: collage.template.CollageTemplateRepository? = null
    @Volatile
    private var downloader: Downloader? = null
    @Volatile
    private var collageRepository: TemplateRepository? = null
    @Volatile
    private var assetLoader: StickerRepository? = null
    @Volatile
    private var resourceCache: TemplateParser? = null
    @Volatile
    private var sessionManager: LayerCache? = null

    /**
     * Unlike getCollageRepository, this builds a new TemplateRepository on each call, though every
     * dependency it gets is the shared cached instance.
     */
    fun createCollageRepository(application: Application): TemplateRepository {
        return TemplateRepository(
            application,
            getLocalDataSource(application),
            getRemoteSource(application),
            getDownloader(),
            getResourceCache()
        )
    }

    fun release() {
        // It holds the same monitor as getSessionManager, so a release cannot interleave with a
        // creation; when nothing is cached it does nothing.
        synchronized(this) {
            sessionManager?.reset()
            sessionManager = null
        }
    }

    private fun getResourceCache(): TemplateParser {
        resourceCache?.let {
            return it
        }
        return synchronized(this) {
            // Second check: another thread may have created the parser while this one waited for
            // the lock.
            resourceCache?.let {
                return@synchronized it
            }
            val parser = TemplateParser()
            resourceCache = parser
            return@synchronized parser
        }
    }

    private fun getTemplateDatabase(application: Application): CollageTemplateDatabase {
        templateDatabase?.let {
            return it
        }
        return synchronized(this) {
            templateDatabase?.let {
                return@synchronized it
            }
            val database = CollageTemplateDatabase.create(application)
            templateDatabase = database
            return@synchronized database
        }
    }

    fun getAssetLoader(application: Application): StickerRepository {
        assetLoader?.let {
            return it
        }
        return synchronized(this) {
            assetLoader?.let {
                return@synchronized it
            }
            val loader = StickerRepository.getInstance(application)
            assetLoader = loader
            return@synchronized loader
        }
    }

    private fun getDownloader(): Downloader {
        downloader?.let {
            return it
        }
        return synchronized(this) {
            downloader?.let {
                return@synchronized it
            }
            // getAnalytics takes the same monitor again; JVM monitors are reentrant, so nesting
            // these getters does not deadlock.
            val loader = Downloader(getAnalytics())
            downloader = loader
            return@synchronized loader
        }
    }

    fun getSessionManager(): LayerCache {
        sessionManager?.let {
            return it
        }
        return synchronized(this) {
            sessionManager?.let {
                return@synchronized it
            }
            val manager = LayerCache()
            sessionManager = manager
            return@synchronized manager
        }
    }

    private fun getRemoteSource(application: Application): collage.template.CollageTemplateRepository {
        remoteSource?.let {
            return it
        }
        return synchronized(this) {
            remoteSource?.let {
                return@synchronized it
            }
            // The remote source is built around the cached database, so it shares the one
            // CollageTemplateDatabase instance.
            val repository = collage.template.CollageTemplateRepository(getTemplateDatabase(application))
            remoteSource = repository
            return@synchronized repository
        }
    }

    private fun getAnalytics(): OkHttpClient {
        analytics?.let {
            return it
        }
        return synchronized(this) {
            analytics?.let {
                return@synchronized it
            }
            val c = OkHttpClient()
            analytics = c
            return@synchronized c
        }
    }

    private fun getLocalDataSource(application: Application): app.collage2.CollageTemplateRepository {
        localDataSource?.let {
            return it
        }
        return synchronized(this) {
            localDataSource?.let {
                return@synchronized it
            }
            // Receives the same OkHttpClient instance that the Downloader gets.
            val repository = app.collage2.CollageTemplateRepository(getAnalytics(), getPreferences(application))
            localDataSource = repository
            return@synchronized repository
        }
    }

    fun getCollageRepository(application: Application): TemplateRepository {
        collageRepository?.let {
            return it
        }
        return synchronized(this) {
            collageRepository?.let {
                return@synchronized it
            }
            // createCollageRepository calls the other getters, which re-enter this monitor while
            // it is held.
            val repository = createCollageRepository(application)
            collageRepository = repository
            return@synchronized repository
        }
    }

    private fun getPreferences(application: Application): SharedPreferences {
        // Not cached here; Android keeps one SharedPreferences instance per file name in a
        // process, so repeated calls return the same object.
        return application.getSharedPreferences("collage_templates_prefs", Context.MODE_PRIVATE)
    }
}
