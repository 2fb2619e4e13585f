/*
 * Each process call writes to a ".part" file beside the cached output and renames it to the final
 * name only on success. Because of this, findCachedOutput never sees a half-written export.
 * Building the Transformer and polling its progress both happen on the main thread. The
 * transformer field marks the current job; the poll loop stops once the field no longer points to
 * its job, and prepare() clears it.
 */
package processing

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

/**
 * Converts picked videos to a given definition (the height of the output) with media3's
 * Transformer, one at a time; outputs are kept in the cache, keyed by source path.
 */
class MediaProcessor(private val scope: CoroutineScope, private val context: Context) {
    interface Callback {
        fun onProgress(progress: Int)
        fun onCompleted(outputPath: String)
        fun onFailed()
    }

    private var transformer: Transformer? = null
    private var progressJob: Job? = null

    /**
     * The output name is the path's hashCode read as unsigned, so it has no minus sign. For
     * example, a hash of -1 becomes 4294967295.mp4.
     */
    private fun outputFile(path: String) = File(File(context.cacheDir, "converted"), "${path.hashCode().toUInt()}.mp4")

    /**
     * A missing file has length 0, so this returns null both when nothing was converted and when
     * the file is empty.
     */
    fun findCachedOutput(path: String): String? = outputFile(path).takeIf { it.length() > 0 }?.path

    /** Stops a running conversion; its callback is not told. */
    fun prepare() {
        progressJob?.cancel()
        transformer?.cancel()
        transformer = null
    }

    /**
     * videoDefinition is the output height in pixels given to Presentation.createForHeight.
     */
    fun process(path: String, callback: Callback, videoDefinition: Int) {
        val output = outputFile(path)
        // Creates the converted folder on first use; it does nothing when the folder already
        // exists.
        output.parentFile?.mkdirs()
        val partial = File(output.path + ".part")
        // The Transformer is built and started on the main looper, and its listener calls come
        // back on that same thread.
        Handler(Looper.getMainLooper()).post {
            val edited = EditedMediaItem.Builder(MediaItem.fromUri(android.net.Uri.fromFile(File(path))))
                .setEffects(Effects(emptyList(), listOf(Presentation.createForHeight(videoDefinition))))
                .build()
            val t = Transformer.Builder(context).addListener(object : Transformer.Listener {
                override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                    progressJob?.cancel()
                    transformer = null
                    // The rename publishes the finished file. If the rename fails, the caller gets
                    // onFailed instead of a path.
                    if (partial.renameTo(output)) callback.onCompleted(output.path) else callback.onFailed()
                }

                override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                    progressJob?.cancel()
                    transformer = null
                    // A failed export deletes its partial file.
                    partial.delete()
                    callback.onFailed()
                }
            }).build()
            // The field is set before start, so the poll loop below sees this job as the current
            // one.
            transformer = t
            t.start(edited, partial.path)
            val holder = ProgressHolder()
            progressJob = scope.launch(Dispatchers.Main) {
                // This is an identity check. The loop ends when this job completes, fails, is
                // cancelled by prepare(), or is replaced by a newer process call. It ticks every
                // 200 ms.
                while (transformer === t) {
                    // Progress is reported only while the Transformer says it is available; in
                    // other states the tick is skipped.
                    if (t.getProgress(holder) == Transformer.PROGRESS_STATE_AVAILABLE) callback.onProgress(holder.progress)
                    delay(200)
                }
            }
        }
    }
}
