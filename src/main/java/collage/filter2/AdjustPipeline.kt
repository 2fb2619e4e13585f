/*
 * Drives a GPU image processor that previews photo edits: a LUT filter plus slider adjustments.
 * Each key in bindings pairs a factory with a setter that maps the incoming value into the
 * algorithm's own range. Algorithms are created on first use, added to the processor once, and
 * cached in algorithms, so later calls only update their parameters. render and applyAdjustment
 * set parameters, reload the input through Glide only when the path changes, then request a
 * render; PreviewOutput copies each frame into a reused Bitmap and passes it to the stored
 * callback. loadThumbnails instead runs its own processor inside a channelFlow, rendering one LUT
 * preview per filter entry.
 */
package collage.filter2

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.collage.filter.ResultCallback
import com.bumptech.glide.Glide
import config.GpuProcConfig
import com.fenvaro.media.matrix.proc.GpuImageProc
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.algorithms.BlackWhiteAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.BrightnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ColorTemperatureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ContrastAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ExposureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.HueAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LensBlurAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LutAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.NoiseAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SaturationAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SharpnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ShadowsHighlightsAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.VibranceAlgorithm
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import com.fenvaro.photo.simple.collage.model.AdjustEntity
import com.fenvaro.photo.simple.collage.model.FilterEntity
import java.nio.ByteBuffer
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class AdjustPipeline {

	/**
	 * Set only after a Glide load succeeds, so a failed load leaves the old path and the next call
	 * tries again; PreviewOutput also uses it to tag each frame.
	 */
	private var path: String? = null
	/**
	 * Staging buffer for frame bytes, kept across frames while the frame size stays the same.
	 */
	private var pixelBuffer: ByteBuffer? = null
	/**
	 * Output bitmap refilled by PreviewOutput; it is replaced only when the frame size changes.
	 */
	private var bitmap: Bitmap? = null
	private var callback: ResultCallback? = null
	/**
	 * When true, PreviewOutput drops the callback after it has delivered one frame.
	 */
	private var oneShot: Boolean = false

	/**
	 * render looks entries up by entity.adjustType.name, so the keys must match those names
	 * exactly; any name without an entry is skipped.
	 */
	private val bindings: Map<String, AlgorithmBinding> = createBindings()
	/**
	 * Same keys as bindings; an algorithm appears here once it has been added to processor, which
	 * keeps each one from being added twice.
	 */
	private val algorithms = mutableMapOf<String, Algorithm>()
	private val output = PreviewOutput()
	private val processor = GpuImageProc(
		GpuProcConfig.Builder(
			sharedContext = 0,
			imageDataOutput = output,
			flipHorizontal = false,
			flipVertical = false
		).build()
	)

	init {
		processor.setDebug(false)
	}

	private fun createBindings(): Map<String, AlgorithmBinding> = mapOf(
		"lut" to AlgorithmBinding(
			factory = { createLut() },
			setter = { context, algorithm, path, value -> applyLut(context, algorithm, path, value) }),
		"ADJUST_ITEM_LIGHTNESS" to AlgorithmBinding(
			factory = { createLightness() },
			setter = { context, algorithm, path, value -> applyLightness(context, algorithm, path, value) }),
		"ADJUST_ITEM_CONTRAST" to AlgorithmBinding(
			factory = { createContrast() },
			setter = { context, algorithm, path, value -> applyContrast(context, algorithm, path, value) }),
		"ADJUST_ITEM_SATURATION" to AlgorithmBinding(
			factory = { createSaturation() },
			setter = { context, algorithm, path, value -> applySaturation(context, algorithm, path, value) }),
		"ADJUST_ITEM_TEMP" to AlgorithmBinding(
			factory = { createTemperature() },
			setter = { context, algorithm, path, value -> applyTemperature(context, algorithm, path, value) }),
		"ADJUST_ITEM_VIVIDNESS" to AlgorithmBinding(
			factory = { createVividness() },
			setter = { context, algorithm, path, value -> applyVividness(context, algorithm, path, value) }),
		"ADJUST_ITEM_SHARPNESS" to AlgorithmBinding(
			factory = { createSharpness() },
			setter = { context, algorithm, path, value -> applySharpness(context, algorithm, path, value) }),
		"ADJUST_ITEM_HUE" to AlgorithmBinding(
			factory = { createHue() },
			setter = { context, algorithm, path, value -> applyHue(context, algorithm, path, value) }),
		"ADJUST_ITEM_SHADOWS" to AlgorithmBinding(
			factory = { createShadows() },
			setter = { context, algorithm, path, value -> applyShadows(context, algorithm, path, value) }),
		"ADJUST_ITEM_EXPOSURE" to AlgorithmBinding(
			factory = { createExposure() },
			setter = { context, algorithm, path, value -> applyExposure(context, algorithm, path, value) }),
		"ADJUST_ITEM_BLURRY" to AlgorithmBinding(
			factory = { createBlur() },
			setter = { context, algorithm, path, value -> applyBlur(context, algorithm, path, value) }),
		"ADJUST_ITEM_FILM_GRAIN" to AlgorithmBinding(
			factory = { createFilmGrain() },
			setter = { context, algorithm, path, value -> applyFilmGrain(context, algorithm, path, value) }),
		"ADJUST_ITEM_BW" to AlgorithmBinding(
			factory = { createBlackAndWhite() },
			setter = { context, algorithm, path, value -> applyBlackAndWhite(context, algorithm, path, value) }),
	)
	private fun createLut() = LutAlgorithm()
	private fun createSaturation() = SaturationAlgorithm()
	private fun createTemperature() = ColorTemperatureAlgorithm()
	private fun createVividness() = VibranceAlgorithm()
	private fun createSharpness() = SharpnessAlgorithm()
	private fun createHue() = HueAlgorithm()
	private fun createShadows() = ShadowsHighlightsAlgorithm()
	private fun createExposure() = ExposureAlgorithm()
	private fun createBlur() = LensBlurAlgorithm()
	private fun createFilmGrain() = NoiseAlgorithm()
	private fun createBlackAndWhite() = BlackWhiteAlgorithm()
	private fun createLightness() = BrightnessAlgorithm()
	private fun createContrast() = ContrastAlgorithm()

	/**
	 * Linear map with no clamping: a value of 0.25 into -1..1 gives -1 + 0.25 * 2 = -0.5, and
	 * values outside 0..1 extrapolate past the ends.
	 */
	private fun mapRange(value: Float, min: Float, max: Float): Float {
		return min + value * (max - min)
	}

	/**
	 * A value of 0 gives -0.5, 0.5 gives 0 and 1 gives 0.5; like every setter here, it only calls
	 * into the algorithm when the target differs from the current value.
	 */
	private fun applyContrast(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as ContrastAlgorithm).let {
			val target = mapRange(value, 0.5f, 1.5f) - 1f
			if (it.value != target) {
				it.setContrast(target)
			}
		}
	}

	/**
	 * Maps into -1..1, so 0.5 is the neutral 0.
	 */
	private fun applySaturation(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as SaturationAlgorithm).let {
			val target = mapRange(value, 0f, 2f) - 1f
			if (it.value != target) {
				it.setSaturation(target)
			}
		}
	}

	private fun applyTemperature(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as ColorTemperatureAlgorithm).let {
			// Identity map, since the range is 0..1.
			val target = mapRange(value, 0f, 1f)
			if (it.value != target) {
				it.setTemperature(target)
			}
		}
	}

	private fun applyVividness(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as VibranceAlgorithm).let {
			// Maps into -1..1, with 0.5 giving 0; exposure and black-and-white use the same range.
			val target = mapRange(value, -1f, 1f)
			if (it.value != target) {
				it.setVibrance(target)
			}
		}
	}

	private fun applySharpness(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as SharpnessAlgorithm).let {
			// A value of 1 gives a sharpness of 4.
			val target = mapRange(value, 0f, 4f)
			if (it.value != target) {
				it.setSharpness(target)
			}
		}
	}

	private fun applyHue(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as HueAlgorithm).let {
			// Kept just inside ±1; 0.5 maps to 0.
			val target = mapRange(value, -0.9999f, 0.9999f)
			if (it.value != target) {
				it.setHue(target)
			}
		}
	}

	private fun applyShadows(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as ShadowsHighlightsAlgorithm).let {
			val target = mapRange(value, 0f, 1f)
			if (it.value != target) {
				it.setShadowsHighlights(target)
			}
		}
	}

	private fun applyExposure(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as ExposureAlgorithm).let {
			val target = mapRange(value, -1f, 1f)
			if (it.value != target) {
				it.setExposure(target)
			}
		}
	}

	/**
	 * Only intensity is compared, so lensRadius is reset to 0 only when the intensity changes.
	 */
	private fun applyBlur(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as LensBlurAlgorithm).let {
			val target = mapRange(value, 0f, 1f)
			if (it.intensity != target) {
				it.intensity = target
				it.lensRadius = 0f
			}
		}
	}

	/**
	 * Grain size follows the amount, so one slider drives both.
	 */
	private fun applyFilmGrain(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as NoiseAlgorithm).let {
			val target = mapRange(value, 0f, 1f)
			if (it.grainAmount != target) {
				it.grainAmount = target
				it.grainSize = target
			}
		}
	}

	private fun applyBlackAndWhite(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as BlackWhiteAlgorithm).let {
			val target = mapRange(value, -1f, 1f)
			if (it.value != target) {
				it.setIntensity(target)
			}
		}
	}

	/**
	 * The -0.3..0.3 range is divided by 0.2, giving -1.5..1.5: a value of 0 gives -1.5 and 0.5
	 * gives 0.
	 */
	private fun applyLightness(context: Context, algorithm: Algorithm, path: String, value: Float) {
		(algorithm as BrightnessAlgorithm).let {
			val target = mapRange(value, -0.3f, 0.3f) / 0.2f
			if (it.value != target) {
				it.setBrightness(target)
			}
		}
	}

	/**
	 * The value goes straight to intensity with no mapping. An empty name only sets intensity to 0
	 * and keeps the loaded table. Otherwise the name is resolved under the "luts/" asset folder,
	 * and it is reloaded only when that file differs from the loaded one.
	 */
	private fun applyLut(context: Context, algorithm: Algorithm, lutName: String, value: Float) {
		(algorithm as LutAlgorithm).let {
			if (TextUtils.isEmpty(lutName)) {
				it.intensity = 0f
			} else {
				val fname = "luts/$lutName"
				if (!TextUtils.equals(fname, it.getFileName())) {
					it.loadLut(context.assets, fname, true)
				}
				if (value != it.intensity) {
					it.intensity = value
				}
			}
		}
	}

    /**
     * clear only resets the buffer's position and limit and keeps its bytes; the processor is then
     * released.
     */
    fun reset() {
        pixelBuffer?.clear()
		processor.release()
    }

	/**
	 * Entry 0 keeps the plain 200-pixel bitmap and entries 1 onward each get a LUT-filtered copy.
	 * The list is emitted once, after the last entry's frame, and the flow then closes. The Glide
	 * get() blocks until the image has loaded.
	 */
	fun loadThumbnails(context: Context, filterList: List<FilterEntity>, path: String): Flow<List<FilterEntity>> =
		channelFlow {
			val bitmap = Glide.with(context).asBitmap().load(path).override(200).submit().get()
			filterList[0].bitmap = bitmap
			// Shared with the output callback below: it names the entry that the next incoming
			// frame belongs to.
			var index = 1
			val lutAlgorithm = LutAlgorithm().apply {
				loadLut(context.assets, "luts/${filterList[index].lutName}", true)
				intensity = 1f
			}
			// Sized from the first frame and reused after that.
			var buffer: ByteBuffer? = null
			val callback = object : ImageDataOutput() {
				override fun onImageData(data: ByteArray?, width: Int, height: Int) {
					data?.let {
						if (buffer == null) {
							buffer = ByteBuffer.allocate(width * height * 4)
						}
						buffer!!.rewind()
						buffer!!.put(it)
						buffer!!.rewind()
						// Sized from the source bitmap rather than the frame's width and height,
						// so frames are expected to match the input size.
						val pic = Bitmap.createBitmap(
							bitmap.width, bitmap.height,
							Bitmap.Config.ARGB_8888
						)
						pic.copyPixelsFromBuffer(buffer)
						filterList[index].bitmap = pic

						index++
						// All thumbnails rendered: emit the list and finish the flow
						if (index > filterList.size - 1) {
							trySend(filterList).onSuccess { this@channelFlow.close() }
							return
						}
						// Loads the next entry's table into the same algorithm for the following
						// frame.
						filterList[index].apply {
							lutAlgorithm.loadLut(context.assets, "luts/$lutName", true)
						}
					}
				}
			}
			// A processor separate from the preview one, so building thumbnails leaves the preview
			// algorithms and input untouched.
			val processor = GpuImageProc(
				GpuProcConfig.Builder(
					sharedContext = 0,
					imageDataOutput = callback,
					flipHorizontal = false,
					flipVertical = false
				).build()
			)
			processor.addAlgorithm(lutAlgorithm)
			processor.setInputBitmap(bitmap)

			// Suspends until the channel closes, either after the final send or when the collector
			// cancels, and then releases this processor.
			awaitClose { processor.release() }
		}

	/**
	 * Applies the filter and the whole set of adjustments, then requests a single render. Glide's
	 * get() blocks while a new path loads, so this should not be called on the main thread.
	 */
	fun render(
		context: Context,
		path: String,
		filter: FilterEntity?,
		adjustList: Set<AdjustEntity>?,
		callback: ResultCallback,
		oneShot: Boolean
	) {
		this.callback = callback
		this.oneShot = oneShot

		// Initialize all algorithm entrances
		var algorithm: Algorithm? = algorithms["lut"]
		bindings["lut"]?.let {
			if (algorithm == null) {
				// The LUT algorithm is created even when filter is null; with a null filter, any
				// earlier LUT settings stay in effect.
				algorithm = it.factory()
				processor.addAlgorithm(algorithm!!)
				algorithms["lut"] = algorithm!!
			}
			if (filter != null) {
				it.setter(context, algorithm!!, filter.lutName, filter.intensity)
			}
		}
		if (adjustList != null && adjustList.isNotEmpty()) {
			for (entity in adjustList) {
				algorithm = algorithms[entity.adjustType.name]
				bindings[entity.adjustType.name]?.let {
					if (algorithm == null) {
						algorithm = it.factory()
						processor.addAlgorithm(algorithm!!)
						algorithms[entity.adjustType.name] = algorithm!!
					}
					// An empty path is passed because only the LUT setter reads it.
					it.setter(context, algorithm!!, "", entity.progress)
				}
			}
		}
		val pathChanged = !TextUtils.equals(path, this.path)
		// Reload Image into pipeline
		if (pathChanged) {
			try {
				// The input is capped at 1080 pixels or the screen width, whichever is smaller: a
				// 720-pixel-wide screen gives 720.
				val size = Math.min(1080, context.resources.displayMetrics.widthPixels )
				val bitmap = Glide.with(context).asBitmap().load(path).override(size).submit().get()
				this.path = path

				this.processor.setInputBitmap(bitmap)
			} catch (e: Exception) {
				// After a failed load, the render below still runs on the previous input, if there
				// is one.
				e.printStackTrace()
			}
		}

		// Requested even when nothing changed, so the callback still receives a frame.
		this.processor.requestRender()
	}

	fun applyAdjustment(
		context: Context,
		path: String,
		algorithmKey: String,
		lutName: String,
		value: Float,
		callback: ResultCallback,
		oneShot: Boolean = false
	) {
		// An unknown key returns before the callback or oneShot are stored.
		val binding = bindings[algorithmKey] ?: return
		this.callback = callback
		this.oneShot = oneShot

		var algorithm = this.algorithms[algorithmKey]
		if (algorithm == null) {
			algorithm = binding.factory()
			this.algorithms[algorithmKey] = algorithm
			this.processor.addAlgorithm(algorithm)
		}

		// lutName is forwarded to every setter, but only the LUT setter reads it.
		binding.setter(context, algorithm,lutName, value)

		val pathChanged = !TextUtils.equals(path, this.path)
		// Reload Image into pipeline
		if (pathChanged) {
			try {
				// Uses a fixed 1080 override, unlike render, which also caps by screen width.
				val bitmap = Glide.with(context).asBitmap().load(path).override(1080).submit().get()
				this.path = path
				this.processor.setInputBitmap(bitmap)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		this.processor.requestRender()
	}

	abstract inner class CallbackOutput : ImageDataOutput() {
		/**
		 * When set, each preview frame is also sent to this producer in addition to the callback.
		 */
		var listener: ProducerScope<Pair<String, Bitmap>>? = null
	}

	private inner class PreviewOutput : CallbackOutput() {
		override fun onImageData(data: ByteArray?, width: Int, height: Int) {
			data?.let {
				val reuse = bitmap != null && bitmap!!.width == width && bitmap!!.height == height
				if (pixelBuffer == null || !reuse) {
					pixelBuffer?.clear()
					// Four bytes per pixel: a 1080 x 720 frame needs 3,110,400 bytes.
					pixelBuffer = ByteBuffer.allocate(width * height * 4)
				}
				pixelBuffer!!.rewind()
				pixelBuffer!!.put(it)
				// copyPixelsFromBuffer reads from the buffer's current position, so the position
				// must go back to 0 after put.
				pixelBuffer!!.rewind()
				if (bitmap == null || !reuse) {
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				}
				bitmap!!.copyPixelsFromBuffer(pixelBuffer!!)
				bitmap!!.prepareToDraw()
				// Every frame delivers the same Bitmap instance, which the next frame overwrites.
				// Frames come only once an input bitmap, and so its path, has been set.
				callback?.onResult(path!! to bitmap!!)
				// The one-shot receiver gets only the first frame that follows its call.
				if (oneShot) callback = null
				listener?.run {
					// trySend returns a failure instead of suspending when the channel cannot take
					// the frame, so this render callback never blocks.
					trySend(path!! to bitmap!!)
				}
			}
		}
	}

	/**
	 * Pairs how to create an algorithm with how to push a value into it.
	 */
	private inner class AlgorithmBinding(
		val factory: () -> Algorithm,
		val setter: (Context, Algorithm, String, Float) -> Unit
	)

	companion object
}
