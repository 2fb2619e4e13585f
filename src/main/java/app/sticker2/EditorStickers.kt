/*
 * Builds the sticker sources the makeup editor reads, each once per instance. The category
 * provider and the hot, latest and downloaded sources all sit over the sticker table of the shared
 * database. The download proxy and the effect dispatcher stand apart. downloaded and inCategory
 * re-map every table emission into stickers through StickerMapper.
 */
package app.sticker2

import android.content.Context
import app.makeup.data.Downloader
import app.makeup.data.StickerRepository
import app.makeup.data.StickerStringsRepository
import com.faceunity.camera8.AppComponentImpl
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.map
import model.StickerMapper
import sticker.repo.AppPreferences
import sticker.repo.StickerSettings

/**
 * The makeup editor's sticker providers over the camera's sticker table, the host's bundle CDN and the
 * app's beauty parameter applier (as app.beauty3.LookViewModel uses them).
 */
class EditorStickers(private val context: Context) {
    /**
     * The context must be an application whose generated component is AppComponentImpl; any other
     * context makes construction throw ClassCastException.
     */
    private val host = (context as GeneratedComponentManager<*>).generatedComponent() as AppComponentImpl
    /**
     * AppPreferences is initialised here, before the category repository below is built.
     */
    private val db = ConfigFileAnalysisWorkFactory.database(context).also { AppPreferences.init(context) }
    private val repository = StickerRepository(db.getStickerDao())
    val categories = StickerCategoryProvider(
        sticker.repo.StickerRepository(db.getStickerDao(), StickerStringsRepository(db.getJsonDao())) { StickerSettings() })
    val hot = StickerItemProvider(repository, host.getFuCallback(), context)
    val latest = AlternateStickerProvider(repository, host.getFuCallback(), context)
    val download = StickerDownloadProxy(Downloader())
    val dispatcher = EffectDispatcher(host.getBeautyParamsApplier())

    fun downloaded() = repository.observeEnabled().map { rows -> rows.map { StickerMapper.toSticker(it, host.getFuCallback(), context) } }

    fun inCategory(category: String) =
        repository.observeCategory(category).map { rows -> rows.map { StickerMapper.toSticker(it, host.getFuCallback(), context) } }
}
