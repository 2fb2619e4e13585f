package app.util3

import android.util.Size
import kotlin.math.min

/*
 Size a video in a layout, so that the video always fill the layout, might crop
 */
object VideoSizeCalculator {

    fun coverSize(surfaceSize: Size, videoSize: Size): Size {
        // Dividing by the smaller ratio makes both sides at least as large as the surface. For
        // example, surface 1080x1920 and video 1920x1080 give a scale of 0.5625 and a result of
        // 3413x1920.
        val scale = min(
            videoSize.width.toFloat() / surfaceSize.width,
            videoSize.height.toFloat() / surfaceSize.height
        )
        return Size((videoSize.width / scale).toInt(), (videoSize.height / scale).toInt())
    }

    // Fit the video inside the surface, might leave gaps
    fun fitSize(surfaceSize: Size, videoSize: Size): Size {
        // The smaller ratio keeps both sides within the surface. With the same sizes, the result
        // is 1080x607.
        val scale = min(
            surfaceSize.width.toFloat() / videoSize.width,
            surfaceSize.height.toFloat() / videoSize.height
        )
        return Size((videoSize.width * scale).toInt(), (videoSize.height * scale).toInt())
    }
}
