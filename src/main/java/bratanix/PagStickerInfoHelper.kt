package bratanix

import com.fenvaro.editor.simple.data.TransformInfo
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo

/** A live sticker's place on the video: its transform, measured on a view of viewWidth × viewHeight, in video pixels. */
object PagStickerInfoHelper {
    fun create(videoWidth: Int, videoHeight: Int, width: Int, height: Int, transformInfo: TransformInfo): PagStickerInfo {
        val sx = if (transformInfo.viewWidth > 0f) videoWidth / transformInfo.viewWidth else 1f
        val sy = if (transformInfo.viewHeight > 0f) videoHeight / transformInfo.viewHeight else 1f
        return PagStickerInfo(
            (transformInfo.translateX * sx).toInt(), (transformInfo.translateY * sy).toInt(),
            (width * transformInfo.scaleOrigin * sx).toInt(), (height * transformInfo.scaleOrigin * sy).toInt(),
            transformInfo.orientation,
        )
    }
}
