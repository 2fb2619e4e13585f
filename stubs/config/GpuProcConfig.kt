package config

import com.fenvaro.media.matrix.proc.output.ImageDataOutput

/** Stand-in for the native GPU image processor's configuration (context handle, frame output, flips). */
class GpuProcConfig private constructor(
    val sharedContext: Long,
    val imageDataOutput: ImageDataOutput?,
    val flipHorizontal: Boolean,
    val flipVertical: Boolean,
) {
    class Builder(
        private val sharedContext: Long,
        private val imageDataOutput: ImageDataOutput? = null,
        private val flipHorizontal: Boolean = false,
        private val flipVertical: Boolean = false,
    ) {
        fun build() = GpuProcConfig(sharedContext, imageDataOutput, flipHorizontal, flipVertical)
    }
}
