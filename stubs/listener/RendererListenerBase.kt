/* Stand-in for the FaceUnity render SDK's renderer listener: the renderer calls these around each frame. */
package listener

import entity.CameraFrameInfo
import entity.FrameData
import entity.FrameInput

open class RendererListenerBase {
    open fun onSurfaceCreated() {}
    open fun onSurfaceChanged(width: Int, height: Int) {}
    open fun onRenderBefore(frameInput: FrameInput?) {}
    open fun onRenderAfter(outputData: CameraFrameInfo, frameData: FrameData) {}
    open fun onDrawFrameAfter() {}
    open fun onSurfaceDestroy() {}
}
