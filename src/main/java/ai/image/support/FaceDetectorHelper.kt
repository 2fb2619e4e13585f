/*
 * Checks whether an image file holds a single usable face, using a MediaPipe face detector built
 * once per instance from a bundled short-range model. isValidFaceImage decodes the file and
 * requires exactly one detection. It can then compare eye spacing with face width, and it checks
 * how much of the image the face covers. Call close when done, after which the detector can't be
 * used.
 */
package ai.image.support

import android.content.Context
import android.graphics.BitmapFactory
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facedetector.FaceDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

class FaceDetectorHelper(context: Context, private val runningMode: RunningMode = RunningMode.IMAGE, minFaceDetectionConfidence: Float = 0.5f) {

    private val detector: FaceDetector


    init {
        val baseOptions = BaseOptions.builder().setModelAssetPath("detection/blaze_face_short_range.tflite").build()
        detector = FaceDetector.createFromOptions(
            context,
            FaceDetector.FaceDetectorOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinDetectionConfidence(minFaceDetectionConfidence)
                .setRunningMode(runningMode)
                .build()
        )
    }

    suspend fun isValidFaceImage(path: String): Boolean = withContext(Dispatchers.IO) {
        // Single-image detect() needs IMAGE mode, so any other mode returns false before decoding.
        if (runningMode != RunningMode.IMAGE) return@withContext false

        val bitmap = BitmapFactory.decodeFile(path) ?: return@withContext false
        val mpImage = BitmapImageBuilder(bitmap).build()
        val result = detector.detect(mpImage)
        val detections = result.detections()

        // Both zero faces and several faces reject the image.
        if (detections.size != 1) return@withContext false

        val face = detections[0]
        val boundingBox = face.boundingBox()

        // 可選：檢查兩眼距離與臉寬的比例
        val keypoints = face.keypoints()
        if (keypoints.isPresent && keypoints.get().size >= 6) {
            val points = keypoints.get()
            val leftEye = points[0]
            val rightEye = points[1]

            // Keypoints are scaled by the bitmap size to get pixel distances comparable to the box
            // width. Example: eyes 80 px apart on a 400 px wide box give 0.2, which is below 0.25,
            // so the image is rejected.
            val dx = leftEye.x() * bitmap.width - rightEye.x() * bitmap.width
            val dy = leftEye.y() * bitmap.height - rightEye.y() * bitmap.height
            val eyeDistPx = sqrt(dx * dx + dy * dy)

            val minEyeWidthRatio = 0.25f // 例如最小眼距 / 臉寬
            val ratio = eyeDistPx / boundingBox.width()

            if (ratio < minEyeWidthRatio) return@withContext false
        }

        // 臉部面積佔比需介於 1% 到 85%
        val faceAreaRatio = (boundingBox.width() * boundingBox.height()) / (bitmap.width.toFloat() * bitmap.height)

        // Example: a 300×300 box in a 1000×1000 image covers 0.09 of it and passes.
        return@withContext faceAreaRatio in 0.01f..0.85f
    }

    fun close() {
        detector.close()
    }
}
