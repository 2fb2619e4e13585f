/*
 * Stand-in for the FaceUnity render SDK's AI kit (not served here). It keeps the tuning values the
 * app sets; AI processors load only after a licensed registration, which the stand-in never grants,
 * so nothing is ever detected.
 */
package kit

import Pc.MediaType
import Pc.ViewMode
import Pc.d_2
import Pc.l_2

class AiKit private constructor() {
    @Volatile
    var licensed = false

    /** AI processors loaded, by type. */
    val processors = mutableMapOf<d_2, String>()
    var threadCount = 0
        private set
    var segmentationMode: l_2? = null
        private set
    val settings = mutableMapOf<String, Any>()
    /** What the trackers are given: still images or a video stream. */
    var mediaType = MediaType.VIDEO
        private set
    var viewMode = ViewMode.VIDEO
        private set

    fun setMediaType(type: MediaType) {
        mediaType = type
    }

    fun setViewMode(mode: ViewMode) {
        viewMode = mode
    }

    /** Loads the AI processor bundle at [path] for [type]; refused while unlicensed. */
    fun o(path: String, type: d_2) {
        if (licensed) processors[type] = path
    }

    fun d(count: Int) {
        threadCount = count
    }

    fun h(mode: l_2) {
        segmentationMode = mode
    }

    fun f(value: Boolean) { settings["f"] = value }
    fun g(value: Int) { settings["g"] = value }
    fun p(value: Boolean) { settings["p"] = value }
    fun q(value: Int) { settings["q"] = value }
    fun s(value: Int) { settings["s"] = value }
    fun t(value: Int) { settings["t"] = value }

    private var faceMode = enums.InputType.IMAGE
    private var humanMode = enums.OutputType.IMAGE

    fun setFaceDetectMode(mode: enums.InputType) { faceMode = mode }
    fun setHumanDetectMode(mode: enums.OutputType) { humanMode = mode }

    // Nothing is detected without the AI processors.
    fun getFaceCount() = 0
    fun getHumanCount() = 0
    fun getHandCount() = 0
    fun getFaceConfidence(index: Int) = 0f

    companion object {
        private val instance = AiKit()

        @JvmStatic
        fun getInstance(): AiKit = instance
    }
}
