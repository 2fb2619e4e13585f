package app.collage.filter

import android.graphics.Bitmap

/**
 * Receives each rendered frame of a FilterPipeline, tagged with the path of the image it came from.
 */
fun interface ResultCallback {
    fun onResult(result: Pair<String, Bitmap>)
}
