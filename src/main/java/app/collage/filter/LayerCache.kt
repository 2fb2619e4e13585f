/*
 * Renders collage layers in the background, keeping one FilterPipeline per layer index and
 * publishing each finished bitmap in a StateFlow map keyed by that index. renderLayer gets or
 * creates the layer's pipeline under a lock, runs applyTemplate on the Default dispatcher, and
 * merges the result into the map. reset cancels pending renders, releases and drops every
 * pipeline, then empties the map, so the next renderLayer starts with fresh pipelines.
 */
package app.collage.filter

import android.content.Context
import android.util.SparseArray
import androidx.core.util.forEach
import app.collage.di.IconRes
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LayerCache {

    /**
     * Layer index to pipeline; always accessed under synchronized(renderers) because render
     * coroutines run on pool threads.
     */
    private val renderers = SparseArray<FilterPipeline>()

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Latest result per layer index; each update replaces the whole map, never mutates it.
     */
    private val layers = MutableStateFlow<Map<Int, LayerRenderResult>>(emptyMap())

    /**
     * 预设滤镜列表；未指定滤镜时使用第一个
     */
    val filters: List<CollageTemplateFilter> = listOf(
        CollageTemplateFilter(
            IconRes.none,
            "",
            0f,
        ),
        CollageTemplateFilter(
            IconRes.movie,
            "movie_13_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.sky,
            "sky_2_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.portrait15,
            "portrait_15_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.food,
            "food_1_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.punch,
            "filtershow_fx_0005_punch.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.vintage,
            "vintage_9_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.landscape,
            "landscape_6_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.portrait9,
            "portrait_9_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.bwContrast,
            "filtershow_fx_0004_bw_contrast.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.bw7,
            "bw_7_1.png",
            1f,
        ),
        CollageTemplateFilter(
            IconRes.bw4,
            "bw_4_1.png",
            1f,
        ),
    )

    /**
     * The pipeline made here is not stored in renderers, so reset does not release it.
     */
    fun createTemplateLayer(context: Context, path: String) =
        FilterPipeline().createBitmapFlow(context, filters, path)

    /**
     * Ignores context and returns the same preset list.
     */
    fun loadFilters(context: Context): List<CollageTemplateFilter> = filters

    fun getLayers(): StateFlow<Map<Int, LayerRenderResult>> = layers.asStateFlow()

    fun reset() {
        // cancelChildren leaves the scope's own Job active, so renderLayer can still launch after
        // a reset.
        scope.coroutineContext.cancelChildren()
        synchronized(renderers) {
            renderers.forEach { _, renderer ->
                renderer.release()
            }
            renderers.clear()
        }
        layers.value = emptyMap()
    }

    private fun obtainRenderer(layer: Int) = synchronized(renderers) {
        // Get-or-create under the lock, so two renders of the same layer share one pipeline.
        renderers[layer] ?: FilterPipeline().also { renderers.put(layer, it) }
    }

    /**
     * 异步渲染指定图层，渲染完成后更新结果
     */
    fun renderLayer(
        layer: Int,
        path: String,
        filter: CollageTemplateFilter?,
        adjustSet: Set<CollageTemplateAdjust>,
        contentFill: Boolean,
        context: Context,
    ) {
        scope.launch {
            obtainRenderer(layer).applyTemplate(
                context = context,
                path = path,
                filter = filter ?: filters[0],
                adjusts = adjustSet,
            ) {
                // Compare-and-set retry loop: if layer 1 and layer 2 finish together on {0}, one
                // CAS fails, rereads {0,1}, and writes {0,1,2}, so no result is lost.
                do {
                    val origin = layers.value
                } while (!layers.compareAndSet(
                        origin,
                        origin + (layer to LayerRenderResult(
                            it.second,
                            contentFill,
                        ))
                    )
                )
            }
        }
    }
}
