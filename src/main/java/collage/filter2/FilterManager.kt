/*
 * Keeps one process-wide set of AdjustPipeline renderers keyed by integer id, and runs adjustment,
 * LUT and combined filter requests on them on the IO dispatcher. Each apply call fetches or
 * creates the pipeline for its id through pipelineFor, so one id keeps reusing the same pipeline
 * until release resets and drops them all. ensureRenderers pre-fills ids and swapRenderers
 * exchanges two ids' pipelines, under the same instance lock as pipelineFor. release also clears
 * the singleton, so the next getInstance builds a new manager.
 */
package collage.filter2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.photo.simple.collage.model.FilterEntity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.collage.filter.ResultCallback
import collage.filter.FilterType
import adjust.AdjustValueHelper

class FilterManager {

    /**
     * ORIGINAL has an empty LUT name and zero intensity, while every other entry names a LUT image
     * at full intensity; getFilters and createFilterFlow both use this list.
     */
    private val filters = listOf(
        FilterEntity(FilterType.ORIGINAL, "", 0.0f),
        FilterEntity(FilterType.MOVIE_13, "movie_13_1.png", 1.0f),
        FilterEntity(FilterType.SKY_2, "sky_2_1.png", 1.0f),
        FilterEntity(FilterType.PORTRAIT_15, "portrait_15_1.png", 1.0f),
        FilterEntity(FilterType.FOOD_1, "food_1_1.png", 1.0f),
        FilterEntity(FilterType.PUNCH, "filtershow_fx_0005_punch.png", 1.0f),
        FilterEntity(FilterType.VINTAGE_9, "vintage_9_1.png", 1.0f),
        FilterEntity(FilterType.LANDSCAPE_6, "landscape_6_1.png", 1.0f),
        FilterEntity(FilterType.PORTRAIT_9, "portrait_9_1.png", 1.0f),
        FilterEntity(FilterType.BW_CONTRAST, "filtershow_fx_0004_bw_contrast.png", 1.0f),
        FilterEntity(FilterType.BW_7, "bw_7_1.png", 1.0f),
        FilterEntity(FilterType.BW_4, "bw_4_1.png", 1.0f)
    )

    private val volatileRenderers = SparseArray<AdjustPipeline>()

    companion object {
        @Volatile
        private var instance: FilterManager? = null

        fun getInstance(): FilterManager {
            // The @Volatile read skips the lock once an instance exists, and the second check
            // inside the lock stops two threads from each creating a manager.
            return instance ?: synchronized(this) {
                instance ?: FilterManager().also { instance = it }
            }
        }
    }

    suspend fun applyAdjust(
        context: Context,
        id: Int,
        path: String,
        adjust: AdjustEntity,
        listener: ResultCallback
    ) {
        withContext(Dispatchers.IO) {
            val pipeline = pipelineFor(id)
            // An enabled adjustment passes its progress straight through; otherwise
            // AdjustValueHelper derives the intensity from the whole entity.
            val intensity = if (adjust.isEnable) adjust.progress else AdjustValueHelper.computeIntensity(adjust)
            pipeline.applyAdjustment(context, path, adjust.adjustType.name, "", intensity, listener)
        }
    }

    suspend fun applyLut(
        context: Context,
        id: Int,
        path: String,
        filter: FilterEntity,
        listener: ResultCallback
    ) {
        withContext(Dispatchers.IO) {
            val pipeline = pipelineFor(id)
            // Uses the same entry point as applyAdjust, with the fixed key "lut" and the filter's
            // own LUT name and intensity.
            pipeline.applyAdjustment(
                context,
                path,
                "lut",
                filter.lutName,
                filter.intensity,
                listener
            )
        }
    }

    @Synchronized
    fun release() {
        for (i in 0 until volatileRenderers.size()) {
            volatileRenderers.valueAt(i).reset()
        }
        volatileRenderers.clear()
        instance = null
    }

    /**
     * The pipeline built here is never put in the map, so thumbnail rendering shares no state with
     * the id-keyed renderers.
     */
    fun createFilterFlow(context: Context, path: String) =
        AdjustPipeline().loadThumbnails(context, filters, path)

    fun getFilters(): List<FilterEntity> {
        return filters
    }

    suspend fun applyFilter(
        context: Context,
        id: Int,
        path: String,
        filterEntity: FilterEntity,
        types: Set<AdjustEntity>
    ): Drawable = withContext(Dispatchers.IO) {
        val pipeline = pipelineFor(id)
        // Suspends until the renderer delivers the filtered bitmap.
        suspendCoroutine { continuation ->
            pipeline.render(context, path, filterEntity, types, object : ResultCallback {
                override fun onResult(result: Pair<String, Bitmap>) {
                    // Only the bitmap half of the result pair becomes the drawable; the string
                    // half is dropped.
                    continuation.resume(BitmapDrawable(context.resources, result.second))
                }
            }, true)
        }
    }

    /** The pipeline of id, created and stored on first use. */
    @Synchronized
    private fun pipelineFor(id: Int): AdjustPipeline =
        volatileRenderers.get(id) ?: AdjustPipeline().apply { volatileRenderers.put(id, this) }

    /**
     * Adds pipelines only for missing ids from 0 to size - 1, keeps the existing ones, and does
     * nothing when size is zero or negative.
     */
    @Synchronized
    fun ensureRenderers(size: Int) {
        for (i in 0 until size) {
            if (volatileRenderers.get(i) == null) {
                val pipeline = AdjustPipeline()
                volatileRenderers.put(i, pipeline)
            }
        }
    }

    /**
     * A missing id reads as null and is stored as null. Swapping a filled id 2 with an empty id 5
     * leaves 5 holding 2's pipeline and 2 holding null, and pipelineFor later replaces that null
     * with a new pipeline.
     */
    @Synchronized
    fun swapRenderers(from: Int, to: Int) {
        val fromPipeline = volatileRenderers.get(from)
        val toPipeline = volatileRenderers.get(to)
        volatileRenderers.put(from, toPipeline)
        volatileRenderers.put(to, fromPipeline)
    }
}
