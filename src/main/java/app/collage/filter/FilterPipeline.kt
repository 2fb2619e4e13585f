package app.collage.filter

import app.collage.AdjustUtils
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import com.fenvaro.media.matrix.proc.GpuImageProc
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.algorithms.BlackWhiteAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.BrightnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ColorTemperatureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ContrastAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ExposureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ShadowsHighlightsAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.HueAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LensBlurAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LutAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.NoiseAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SaturationAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SharpnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.VibranceAlgorithm
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import config.GpuProcConfig
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Wraps a single GpuImageProc for the collage editor. applyTemplate creates each needed Algorithm
 * once and sets its values, loads the input bitmap only when the path changes, then requests one
 * render. Rendered frames come back through frameOutput, are copied into one of two reused
 * bitmaps, and are handed to the current callback. createBitmapFlow is separate: it builds its own
 * processor to make LUT thumbnails.
 */
class FilterPipeline {
    /**
     * Each apply function casts the given Algorithm to one concrete type, so passing an algorithm
     * from another factory throws ClassCastException. The shared signature lets every apply
     * function fit the same AdjustSpec setter shape.
     */
    companion object {
        /**
         * Each factory call returns a fresh instance; FilterPipeline calls them only when a key is
         * first used.
         */
        private fun newLutAlgorithm(): Algorithm = LutAlgorithm()
        private fun newSaturationAlgorithm(): Algorithm = SaturationAlgorithm()
        private fun newTempAlgorithm(): Algorithm = ColorTemperatureAlgorithm()
        private fun newVividnessAlgorithm(): Algorithm = VibranceAlgorithm()
        private fun newSharpnessAlgorithm(): Algorithm = SharpnessAlgorithm()
        private fun newHueAlgorithm(): Algorithm = HueAlgorithm()
        private fun newShadowsAlgorithm(): Algorithm = ShadowsHighlightsAlgorithm()
        private fun newExposureAlgorithm(): Algorithm = ExposureAlgorithm()
        private fun newBlurAlgorithm(): Algorithm = LensBlurAlgorithm()
        private fun newFilmGrainAlgorithm(): Algorithm = NoiseAlgorithm()
        private fun newBwAlgorithm(): Algorithm = BlackWhiteAlgorithm()
        private fun newLightnessAlgorithm(): Algorithm = BrightnessAlgorithm()
        private fun newContrastAlgorithm(): Algorithm = ContrastAlgorithm()

        /**
         * An empty lut name keeps the LUT algorithm in the chain but sets its intensity to 0. A
         * non-empty name loads from the assets folder "luts/", and only when that path differs
         * from the file already loaded. For example, calling twice with "a" loads "luts/a" once
         * and then only updates intensity.
         */
        fun applyLut(
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            val lutAlgorithm = algorithm as LutAlgorithm
            if (TextUtils.isEmpty(lut)) {
                lutAlgorithm.intensity = 0f
            } else {
                val path = "luts/$lut"
                if (!TextUtils.equals(
                        path,
                        lutAlgorithm.getFileName()
                    )
                ) {
                    lutAlgorithm.loadLut(context.assets, path, true)
                }
                if (intensity != lutAlgorithm.intensity) {
                    lutAlgorithm.intensity = intensity
                }
            }
        }

        fun applyLightness(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // Maps intensity t from [0, 1] onto [-0.3, 0.3], then scales by 1/0.2. For example, t
            // = 0.5 gives 0 and then 0, and t = 1 gives 0.3 and then 1.5.
            val v1 = pipeline.lerp(intensity, -0.3f, 0.3f)
            val v2 = v1 / 0.2f // [-1.5, 1.5]
            val lightness = algorithm as BrightnessAlgorithm
            // The setter is skipped when the stored value already matches. A repeated template
            // therefore does not touch unchanged algorithms.
            if (lightness.value != v2) {
                lightness.setBrightness(v2)
            }
        }

        fun applyContrast(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // Maps t onto [0.5, 1.5] and shifts the result so the midpoint is 0. For example, t =
            // 0 gives -0.5, and t = 0.75 gives 1.25 - 1 = 0.25.
            val v1 = pipeline.lerp(intensity, 0.5f, 1.5f)
            val v2 = v1 - 1f // [-0.5, 0.5]
            val contrast = algorithm as ContrastAlgorithm
            if (contrast.value != v2) {
                contrast.setContrast(v2)
            }
        }

        fun applySaturation(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // For example, t = 0.25 gives 0.5, then -0.5, and t = 0.5 gives a neutral 0.
            val v1 = pipeline.lerp(intensity, 0f, 2f)
            val v2 = v1 - 1f // [-1, 1]
            val saturation = algorithm as SaturationAlgorithm
            if (saturation.value != v2) {
                saturation.setSaturation(v2)
            }
        }

        fun applyTemp(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // With a = 0 and b = 1, lerp returns t unchanged, so the temperature is the raw
            // intensity.
            val v2 = pipeline.lerp(intensity, 0f, 1f) // [0, 1]
            val temp = algorithm as ColorTemperatureAlgorithm
            if (temp.value != v2) {
                temp.setTemperature(v2)
            }
        }

        fun applyVividness(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // For example, t = 0.5 gives 0, and t = 0.75 gives 0.5.
            val v2 = pipeline.lerp(intensity, -1f, 1f) // [-1, 1]
            val vibrance = algorithm as VibranceAlgorithm
            if (vibrance.value != v2) {
                vibrance.setVibrance(v2)
            }
        }

        fun applySharpness(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // For example, t = 0.25 gives a sharpness of 1.
            val v2 = pipeline.lerp(intensity, 0f, 4f) // [0, 4]
            val sharpness = algorithm as SharpnessAlgorithm
            if (sharpness.value != v2) {
                sharpness.setSharpness(v2)
            }
        }

        fun applyHue(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // The bounds stop just short of ±1. For example, t = 1 gives 0.9999.
            val v2 = pipeline.lerp(intensity, -0.9999f, 0.9999f) // [-0.9999, 0.9999]
            val hue = algorithm as HueAlgorithm
            if (hue.value != v2) {
                hue.setHue(v2)
            }
        }

        fun applyShadows(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // Identity mapping: the intensity goes straight to setShadowsHighlights.
            val v2 = pipeline.lerp(intensity, 0f, 1f) // [0, 1]
            val shadowAlgorithm = algorithm as ShadowsHighlightsAlgorithm
            if (shadowAlgorithm.value != v2) {
                shadowAlgorithm.setShadowsHighlights(v2)
            }
        }

        fun applyExposure(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // For example, t = 0.75 gives an exposure of 0.5.
            val v2 = pipeline.lerp(intensity, -1f, 1f) // [-1, 1]
            val exposure = algorithm as ExposureAlgorithm
            if (exposure.value != v2) {
                exposure.setExposure(v2)
            }
        }

        fun applyBlur(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // The comparison uses intensity rather than value. lensRadius is reset to 0 every time
            // the intensity changes.
            val v2 = pipeline.lerp(intensity, 0f, 1f) // [0, 1]
            val blur = algorithm as LensBlurAlgorithm
            if (blur.intensity != v2) {
                blur.intensity = v2
                blur.lensRadius = 0f
            }
        }

        fun applyFilmGrain(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // One value drives both grain amount and grain size. Only grainAmount is compared, so
            // both update together when it differs.
            val v2 = pipeline.lerp(intensity, 0f, 1f)
            val noise = algorithm as NoiseAlgorithm
            if (noise.grainAmount != v2) {
                noise.grainAmount = v2
                noise.grainSize = v2
            }
        }

        fun applyBw(
            pipeline: FilterPipeline,
            context: Context,
            algorithm: Algorithm,
            lut: String,
            intensity: Float
        ) {
            // For example, t = 0 gives -1, and t = 0.5 gives 0.
            val v2 = pipeline.lerp(intensity, -1f, 1f) // [-1, 1]
            val bw = algorithm as BlackWhiteAlgorithm
            if (bw.value != v2) {
                bw.setIntensity(v2)
            }
        }
    }

    /**
     * Pairs how to build an algorithm with how to push a normalized intensity into it. Each adjust
     * key is described by one AdjustSpec.
     */
    private class AdjustSpec(
        val factory: () -> Algorithm,
        val setter: (Context, Algorithm, String, Float) -> Unit
    )

    // 调整项名称到算法工厂与参数设置的映射
    private val algorithmSpecs = buildMap<String, AdjustSpec> {
        /**
         * The LUT entry takes the real lut name. The other setters pass this instance so the
         * companion functions can call lerp.
         */
        put("lut", AdjustSpec({ newLutAlgorithm() }) { context, algorithm, lut, intensity -> applyLut(context, algorithm, lut, intensity) })
        /**
         * These keys are looked up by adjustType.name in applyTemplate, so they must match those
         * names exactly. Unknown names are skipped.
         */
        put("ADJUST_ITEM_LIGHTNESS", AdjustSpec({ newLightnessAlgorithm() }) { context, algorithm, lut, intensity -> applyLightness(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_CONTRAST", AdjustSpec({ newContrastAlgorithm() }) { context, algorithm, lut, intensity -> applyContrast(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_SATURATION", AdjustSpec({ newSaturationAlgorithm() }) { context, algorithm, lut, intensity -> applySaturation(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_TEMP", AdjustSpec({ newTempAlgorithm() }) { context, algorithm, lut, intensity -> applyTemp(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_VIVIDNESS", AdjustSpec({ newVividnessAlgorithm() }) { context, algorithm, lut, intensity -> applyVividness(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_SHARPNESS", AdjustSpec({ newSharpnessAlgorithm() }) { context, algorithm, lut, intensity -> applySharpness(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_HUE", AdjustSpec({ newHueAlgorithm() }) { context, algorithm, lut, intensity -> applyHue(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_SHADOWS", AdjustSpec({ newShadowsAlgorithm() }) { context, algorithm, lut, intensity -> applyShadows(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_EXPOSURE", AdjustSpec({ newExposureAlgorithm() }) { context, algorithm, lut, intensity -> applyExposure(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_BLURRY", AdjustSpec({ newBlurAlgorithm() }) { context, algorithm, lut, intensity -> applyBlur(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_FILM_GRAIN", AdjustSpec({ newFilmGrainAlgorithm() }) { context, algorithm, lut, intensity -> applyFilmGrain(this@FilterPipeline, context, algorithm, lut, intensity) })
        put("ADJUST_ITEM_BW", AdjustSpec({ newBwAlgorithm() }) { context, algorithm, lut, intensity -> applyBw(this@FilterPipeline, context, algorithm, lut, intensity) })
    }

    /**
     * Replaced on every applyTemplate call and cleared by release.
     */
    private var callback: ResultCallback? = null
    /**
     * Two slots used in turn. The bitmap delivered for one frame is not the one written by the
     * very next frame.
     */
    private val bitmaps: Array<Bitmap?> = Array(2) {
        null
    }

    /**
     * Always 0 or 1. It selects the bitmap slot for the next frame.
     */
    private var frameIndex: Int = 0
    /**
     * Scratch buffer shared across frames. It only grows and is never shrunk.
     */
    private var pixelBuffer: ByteBuffer? = null

    /**
     * Receives the raw RGBA bytes of each rendered frame from proc.
     */
    private val frameOutput = object : ImageDataOutput() {
        override fun onImageData(
            data: ByteArray?,
            width: Int,
            height: Int
        ) {
            // Frames with null data are dropped without touching state or advancing frameIndex.
            if (data != null) {
                var isNew = false
                val bmp = bitmaps[frameIndex]
                // The slot gets a new bitmap when it is empty or its size no longer matches. For
                // example, going from a 1080x720 frame to a 720x1080 frame replaces it.
                if (bmp == null || bmp.width != width || bmp.height != height) {
                    isNew = true
                }
                run {
                    val current = pixelBuffer
                    // ARGB_8888 uses 4 bytes per pixel. For example, 1080x720 needs 3,110,400
                    // bytes, and any smaller buffer is replaced.
                    if (current == null || current.capacity() < width * height * 4) {
                        pixelBuffer?.clear()
                        pixelBuffer = ByteBuffer.allocate(width * height * 4)
                    }
                }
                val buffer = pixelBuffer!!
                // Rewinding before put writes from index 0. Rewinding after put lets
                // copyPixelsFromBuffer read from the start. data must not exceed the remaining
                // capacity, or put throws.
                buffer.rewind()
                buffer.put(data)
                buffer.rewind()
                // A slot of matching size is reused, so steady rendering allocates no new bitmaps.
                val targetBitmap = if (bmp == null || isNew) {
                    Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                    ).also { bitmaps[frameIndex] = it }
                } else bmp
                targetBitmap.copyPixelsFromBuffer(buffer)
                targetBitmap.prepareToDraw()
                // Relies on currentPath having been set by applyTemplate; a null here throws. The
                // bitmap is reused two frames later, so receivers must not keep it beyond that.
                callback?.onResult(Pair(currentPath!!, targetBitmap))
                // Alternates 0, 1, 0, 1 after each delivered frame.
                frameIndex = (frameIndex + 1) % 2
            }
        }
    }

    /**
     * Auto render is turned off, so frames are produced only when applyTemplate calls
     * requestRender.
     */
    private val proc = GpuImageProc(
        GpuProcConfig.
            Builder(
                0L,
                imageDataOutput = frameOutput,
                flipHorizontal = false,
                flipVertical = false,
            )
            .build()
    ).apply { setAutoRender(false) }

    /**
     * Holds each algorithm already added to proc, keyed like algorithmSpecs, so each one is added
     * once. Insertion order follows first use. "lut" is always first because applyTemplate handles
     * it before any adjust.
     */
    private val algorithms = LinkedHashMap<String, Algorithm>()
    /**
     * Path of the last input bitmap loaded successfully. It is compared to skip reloading the same
     * image.
     */
    var currentPath: String? = null

    /**
     * Drops buffers, bitmaps and the callback, then releases the GPU processor.
     */
    fun release() {
        pixelBuffer?.clear()
        pixelBuffer = null
        bitmaps[0] = null
        bitmaps[1] = null
        callback = null
        proc.release()
    }

    /**
     * Linear interpolation: t = 0 gives a, t = 1 gives b. t is not clamped, so values outside [0,
     * 1] extrapolate past the bounds.
     */
    internal fun lerp(t: Float, a: Float, b: Float): Float {
        return a + t * (b - a)
    }

    /**
     * Blocks on Glide's submit().get() when the path changes, so it must run off the main thread.
     * Parameters are set first, then the input is loaded if needed, then one render is requested.
     */
    fun applyTemplate(
         context: Context,
         path: String,
         filter: CollageTemplateFilter?,
         adjusts: Set<CollageTemplateAdjust>?,
         callback: ResultCallback
     ) {
        // Swapped before rendering so the frame produced by this call goes to the new callback.
        this@FilterPipeline.callback = callback

        // 统一处理算法创建与参数应用
         run {
             // The LUT algorithm is created even when filter is null. In that case it keeps
             // whatever settings it last had.
             var algorithm = algorithms["lut"]
             val spec = algorithmSpecs["lut"]
             if (spec != null) {
                 if (algorithm == null) {
                     algorithm = spec.factory()
                     proc.addAlgorithm(algorithm)
                     algorithms["lut"] = algorithm
                 }
                 if (filter != null) {
                     spec.setter(context, algorithm, filter.lutName, filter.intensity)
                 }
             }
         }

        // Adjust types without a spec are skipped. A null or empty set leaves earlier adjust
        // values in place.
        if (!adjusts.isNullOrEmpty()) {
            adjusts.forEach { a ->
                var algorithm = algorithms[a.adjustType.name]
                val spec = algorithmSpecs[a.adjustType.name]
                if (spec != null) {
                    if (algorithm == null) {
                        algorithm = spec.factory()
                        proc.addAlgorithm(algorithm)
                        algorithms[a.adjustType.name] = algorithm
                    }
                    // Enabled adjusts use their progress. Otherwise the value comes from
                    // AdjustUtils.toNormalized.
                    val value = if (a.isEnable) {
                        a.progress
                    } else {
                        AdjustUtils.toNormalized(a)
                    }
                    // Adjust setters receive an empty string for the lut argument.
                    spec.setter(context, algorithm, "", value)
                }
            }
        }

        // TextUtils.equals treats a null currentPath as differing from any non-null path, so the
        // first call always loads.
        val isChanged = !TextUtils.equals(path, currentPath)
        val previousPath = currentPath
        // Set before loading and restored on failure. A failed path is therefore retried on the
        // next call.
        currentPath = path
        if (isChanged) {
            try {
                val targetWidth = context.resources.displayMetrics.widthPixels
                val maxSize = 1080
                // Caps the requested size at 1080. For example, a 1440 px wide screen gives 1080,
                // and a 720 px screen gives 720.
                val finalSize = minOf(maxSize, targetWidth)
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .override(finalSize)
                    .submit()
                    .get()
                proc.setInputBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
                currentPath = previousPath
                return
            }
        }
        // Runs even when the path is unchanged, so new parameter values are rendered onto the
        // existing input.
        proc.requestRender()
    }

    /**
     * Emits one list. It starts with the original image loaded at 200 px, followed by one bitmap
     * per filter from index 1 onward; entry 0 is represented by the original. For example, 4
     * filters give the original plus the results of filters 1, 2 and 3.
     */
    fun createBitmapFlow(
        context: Context,
        filterList: List<CollageTemplateFilter>,
        path: String
    ): Flow<List<Bitmap>> {
        return callbackFlow {
            // This is a blocking Glide load; flowOn(Dispatchers.IO) keeps it off the collector's
            // thread.
            val originalBitmap = context
                .let {
                    Glide.with(it)
                        .asBitmap()
                        .load(path)
                        .override(200)
                        .submit()
                        .get()
                }
            val resultList = ArrayList<Bitmap>(filterList.size).apply{
                add(originalBitmap)
            }
            var count = 1
            // With zero or one filter there is nothing to render, so only the original is sent and
            // the channel closes.
            if (filterList.size <= 1) {
                trySend(resultList.toList()).onSuccess { close() }
                return@callbackFlow
            }

            // Starts with filterList[1], which matches count = 1.
            val algo = LutAlgorithm().apply {
                loadLut(context.assets, "luts/${filterList[count].lutName}", true)
                intensity = 1f
            }

            // Allocated from the first frame's size and reused for every later frame.
            var pixelBuffer: ByteBuffer? = null

            val output = object : ImageDataOutput() {
                override fun onImageData(
                    data: ByteArray?,
                    width: Int,
                    height: Int
                ) {
                    if (data != null) {
                        val current = pixelBuffer
                        val buffer = current ?: ByteBuffer.allocate(width * height * 4).also {
                            pixelBuffer = it
                        }
                        buffer.rewind()
                        buffer.put(data)
                        buffer.rewind()
                        // A new bitmap is made per frame so each list entry is distinct. It is
                        // sized from originalBitmap rather than from the frame.
                        Bitmap.createBitmap(
                            originalBitmap.width,
                            originalBitmap.height,
                            Bitmap.Config.ARGB_8888
                        ).let {
                            it.copyPixelsFromBuffer(buffer)
                            resultList.add(it)
                            // Each output frame counts as the result for the LUT currently loaded.
                            count++
                            if (count > filterList.size - 1) {
                                // After the last filter, the full list is sent once and the
                                // channel closes on success.
                                trySend(resultList.toList()).onSuccess { close() }
                            } else {
                                // Loads the next filter's LUT into the same algorithm for the
                                // following frame.
                                algo.loadLut(context.assets, "luts/${filterList[count].lutName}", true)
                            }
                        }
                    }
                }
            }
            // A private processor for this flow, separate from the pipeline's proc. Auto render is
            // left at its default here.
            val proc = GpuImageProc(
                GpuProcConfig.
                Builder(
                    0L,
                    imageDataOutput = output,
                    flipHorizontal = false,
                    flipVertical = false,
                ).build()
            )
            proc.addAlgorithm(algo)
            proc.setInputBitmap(originalBitmap)

            // Keeps the flow open until close or cancellation, then frees the GPU processor.
            awaitClose {
                proc.release()
            }
        }.flowOn(Dispatchers.IO)
    }

}
