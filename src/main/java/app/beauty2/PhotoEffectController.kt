/*
 * Renders a still photo from a file path through EffectRenderer and returns a bitmap of the
 * processed output on request. The listener switches face and human detection to image mode when
 * the surface is created and back to video mode when it is destroyed, and before each frame may
 * swap the blur settings based on face confidence. requestFrame() sets a volatile flag that the
 * render thread consumes in onRenderAfter, handing the texture to TextureSnapshotter, whose bitmap
 * reaches the callback on an IO coroutine. Lifecycle events drive renderer resume, pause and
 * release.
 */
package app.beauty2

import entity.CameraFrameInfo
import entity.FrameData
import entity.FrameInput
import enums.InputType
import enums.OutputType
import enums.ProcessorType
import kit.AiKit
import kit.EffectManager
import listener.RendererListenerBase
import snapshot.TextureSnapshotter
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import renderer.EffectRenderer
import gl.GlUtils
import app.callback.FuSdkConfigurator

/* 照片页效果控制器：负责照片渲染、效果刷新与截图回传。 */
class PhotoEffectController(
    private val lifecycleOwner: LifecycleOwner,
    private val fuSdkInitConfigurator: FuSdkConfigurator,
    glSurfaceView: GLSurfaceView,
    photoFilePath: String,
    private val callback: BitmapCallback
) : DefaultLifecycleObserver {

    private var effectManager: EffectManager = EffectManager.getInstance()
    private var aiKit: AiKit = AiKit.getInstance()
    /**
     * Capture results arrive here and are forwarded by deliverBitmap.
     */
    private val frameRenderer = TextureSnapshotter { bitmap -> deliverBitmap(bitmap) }
    /**
     * Never reassigned in this class, so updateEffectState reads face counts and the
     * onRenderBefore check depends only on deviceLevel.
     */
    private var processorType = ProcessorType.FACE_PROCESSOR
    @Volatile private var requestCapture: Boolean = false

    /* 渲染器状态监听（照片页）。 */
    private val renderListener = object : RendererListenerBase() {
        private var surfaceWidth: Int = 0
        private var surfaceHeight: Int = 0
        // Holds the latest count read by updateEffectState; starts at 1.
        private var inputOrientation: Int = 1

        override fun onSurfaceCreated() {
            aiKit.setFaceDetectMode(InputType.IMAGE)
            aiKit.setHumanDetectMode(OutputType.IMAGE)
            // Releases the shared EffectManager singleton each time a surface is created.
            effectManager.release()
        }

        override fun onDrawFrameAfter() {
            updateEffectState()
        }

        override fun onSurfaceChanged(width: Int, height: Int) {
            surfaceWidth = width
            surfaceHeight = height
        }

        override fun onRenderBefore(frameInput: FrameInput?) {
            // Example: deviceLevel 2 with the face processor re-checks the blur mode before every
            // frame; deviceLevel 1 or lower never does.
            if (fuSdkInitConfigurator.deviceLevel > 1 && processorType == ProcessorType.FACE_PROCESSOR) {
                refreshBeautyMode()
            }
        }

        override fun onRenderAfter(outputData: CameraFrameInfo, frameData: FrameData) {
            handleOutput(outputData, frameData.getTexMatrix())
        }

        override fun onSurfaceDestroy() {
            aiKit.setFaceDetectMode(InputType.VIDEO)
            aiKit.setHumanDetectMode(OutputType.VIDEO)
        }

        // 仅在请求截图后抓取一次输出纹理。
        private fun handleOutput(cameraData: CameraFrameInfo, matrix: FloatArray) {
            // With no texture there is no capture, and the request stays pending for the next
            // frame.
            val inputData = cameraData.getTexture() ?: return
            val textureId = inputData.getTextureId()
            // A texture id of 0 also leaves the request pending; the flag is cleared before
            // capturing, so one request yields one capture.
            if (textureId > 0 && requestCapture) {
                requestCapture = false
                frameRenderer.capture(
                    textureId,
                    matrix,
                    GlUtils.DEFAULT_TEXTURE_MATRIX,
                    inputData.getWidth(),
                    inputData.getHeight()
                )
            }
        }

        private fun updateEffectState() {
            val state = when (processorType) {
                ProcessorType.HAND_GESTURE_PROCESSOR -> {
                    aiKit.getHandCount()
                }

                ProcessorType.HUMAN_PROCESSOR -> {
                    aiKit.getHumanCount()
                }

                else -> {
                    aiKit.getFaceCount()
                }
            }
            if (inputOrientation != state) {
                inputOrientation = state
            }
        }
    }
    /**
     * Declared after renderListener and frameRenderer because property initializers run in order;
     * above them it would receive a listener not yet set.
     */
    private val renderer: EffectRenderer = EffectRenderer(glSurfaceView, photoFilePath, renderListener)

    init {
        // Added last: addObserver replays events up to the owner's current state at once, so
        // onResume may call renderer.resume() immediately and the renderer must already exist.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /* 根据人脸置信度更新美颜模式。 */
    fun updateBeautyMode() {
        // Uses face index 0 only. Example: with a threshold of 0.9, confidence 0.95 selects blur
        // type 3 with the mask on, while 0.5 selects type 2 with it off; the setters run only when
        // the type actually changes.
        val confidence = aiKit.getFaceConfidence(0)
        if (confidence >= fuSdkInitConfigurator.getFaceConfidenceThreshold()) {
            val processor = effectManager.getFaceBeauty()
            if (processor != null && processor.getBlurType() != 3) {
                processor.setBlurType(3)
                processor.setEnableBlurMask(true)
            }
        } else {
            val processor = effectManager.getFaceBeauty()
            if (processor != null && processor.getBlurType() != 2) {
                processor.setBlurType(2)
                processor.setEnableBlurMask(false)
            }
        }
    }

    /* 设置镜像。 */
    fun setMirrored(mirrored: Boolean) {
        renderer.setMirrored(mirrored)
    }

    /* 请求截取下一帧。 */
    fun requestFrame() {
        requestCapture = true
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        renderer.resume()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        renderer.pause()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        renderer.release()
    }

    private fun refreshBeautyMode() {
        updateBeautyMode()
    }

    private fun deliverBitmap(bitmap: Bitmap?) {
        // Runs the callback off the render thread on IO; lifecycleScope cancels it if the owner is
        // destroyed first.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            callback.onBitmapReady(bitmap!!)
        }
    }

    /* 照片页回传接口。 */
    fun interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap)
    }
}
