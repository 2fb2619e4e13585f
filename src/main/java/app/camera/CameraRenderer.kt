/*
 * Shows the camera preview on a GLSurfaceView that draws only on request, and feeds each preview
 * frame to the base renderer. onGlSurfaceCreated creates an external OES texture and opens the
 * camera on it. Each preview frame is handled under lock: it updates sizes and projection
 * matrices, builds a FrameInput from the NV21 buffer and the OES texture, stores it and requests a
 * render. drawFrame then shows the processed output, or the raw camera texture, plus an optional
 * small view. Until the first frame arrives, a bitmap captured in onPause is shown, and the
 * accelerometer keeps the device orientation current.
 */
package app.camera

import renderdata.CameraConfig
import renderdata.FrameData
import renderdata.FrameInput

import rendertypes.AdmFlag
import rendertypes.CameraFacing
import rendertypes.ImageFormat
import rendertypes.ImageRotation
import rendertypes.InputType

import listener.RendererListenerBase

import snapshot.BitmapCallback
import snapshot.TextureSnapshotter

import program.Drawer

import renderer.BaseRenderer

import glutil.GlUtils
import glutil.MatrixUtils

import camera.Camera
import camera.CameraCallback
import camera.CameraController
import camera.CameraListener

import preview.PreviewData

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.Log

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * glSurfaceView may be null, and then init does no surface setup.
 */
class CameraRenderer(
    private val context: Context,
    glSurfaceView: GLSurfaceView?,
    private val cameraConfig: CameraConfig,
    private val onCameraOpenCloseListener: CameraListener,
    private val onRendererListener: RendererListener
) : BaseRenderer(glSurfaceView, onRendererListener) {

    /**
     * The shared CameraController instance; only this class can replace it.
     */
    var camera: CameraController = CameraController.getInstance()
        private set

    /**
     * Guards pendingFrames and the input frame, which onPreviewFrame writes and getOutputFrame
     * reads.
     */
    private val lock = Any()

    /**
     * The GLSurfaceView client version must be set before setRenderer. RENDERMODE_WHEN_DIRTY means
     * a frame is drawn only when requestRender is called, which onPreviewFrame does for each
     * preview frame.
     */
    init {
        setExternalInputType(InputType.EXTERNAL_INPUT_TYPE_CAMERA)
        setInputTextureType(AdmFlag.FU_ADM_FLAG_EXTERNAL_OES_TEXTURE)
        setInputBufferType(ImageFormat.FU_FORMAT_NV21_BUFFER)
        glSurfaceView?.setEGLContextClientVersion(GlUtils.getSupportGlVersion(context))
        glSurfaceView?.setRenderer(this)
        glSurfaceView?.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
    }

    private val sensorManager: SensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * Null when the device has no accelerometer.
     */
    private val defaultSensor: Sensor? by lazy {
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    // MVP matrix used to draw the placeholder bitmap
    private var mvpMatrix: FloatArray = getDefaultMatrix().clone()

    /**
     * Optional texture matrices for the front and back camera. While one is null, each frame uses
     * a fresh copy of getFrontTexMatrix or getBackTexMatrix instead.
     */
    var frontMatrix: FloatArray? = null
    var backMatrix: FloatArray? = null

    private var drawer: Drawer? = null

    @Volatile
    var cameraReady = false

    /**
     * Number of upcoming getOutputFrame calls whose image and texture are blanked.
     */
    private var pendingFrames = 0

    /**
     * Last snapshot from snapshotProcessor, drawn as a placeholder until the camera delivers a
     * frame.
     */
    private var pendingBitmap: Bitmap? = null
    private val bitmapCallback: BitmapCallback by lazy {
        BitmapCallback { bitmap ->
            pendingBitmap = bitmap
        }
    }
    private val snapshotProcessor = TextureSnapshotter(bitmapCallback)
    /**
     * GL texture holding pendingBitmap; 0 means none exists.
     */
    private var bitmapTexture = 0

    // ---------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------

    fun startCamera() {
        // Set before reopening, so the next two getOutputFrame calls return the input with no
        // image buffer and no texture.
        synchronized(lock) {
            pendingFrames = 2
        }
        camera.reopenCamera()
    }

    /**
     * Steps in order: stop sensor updates, close the camera, then, on the GL thread, capture the
     * current output and free GL objects. Waiting on the latch lets that GL work finish before the
     * surface view pauses. If it takes more than 500 ms or the wait is interrupted, pausing goes
     * ahead anyway. With no surface view, the whole 500 ms is spent waiting.
     */
    fun onPause() {
        setActivityPaused(true)
        sensorManager.unregisterListener(sensorListener)
        camera.closeCamera()
        val latch = CountDownLatch(1)
        getSurfaceView()?.queueEvent {
            updateSnapshotMatrices()
            release()
            latch.countDown()
        }
        try {
            latch.await(500L, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
        }
        getSurfaceView()?.onPause()
    }

    /**
     * The surface view is resumed only if onPause paused it before.
     */
    fun startSensorListening() {
        sensorManager.registerListener(sensorListener, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL)
        if (isActivityPaused()) getSurfaceView()?.onResume()
        setActivityPaused(false)
    }

    /**
     * Runs on the GL thread from onPause, so the drawer and bitmap texture are freed while the
     * context is current, before the base class releases its own objects.
     */
    override fun release() {
        drawer?.release()
        drawer = null
        deleteBitmapTexture()
        super.release()
    }

    /**
     * Drops only references; no GL objects are touched.
     */
    fun releaseResources() {
        pendingBitmap = null
        setFrameCallback(null)
        setOutputCallback(null)
    }

    // ---------------------------------------------------------------------------------------------
    // Internal rendering logic
    // ---------------------------------------------------------------------------------------------

    fun updateSnapshotMatrices() {
        getOutputData()?.getTexture()?.let {
            snapshotProcessor.capture(
                getOutputTextureId(),
                getTexMatrix(),
                getDefaultMatrix(),
                it.getWidth(),
                it.getHeight()
            )
        }
    }

    /**
     * Latches the newest camera image into the OES texture. An exception is printed and swallowed,
     * so that frame keeps the previous image.
     */
    override fun updateCameraTexture() {
        camera.getSurfaceTexture()?.let { surfaceTexture ->
            try {
                surfaceTexture.updateTexImage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Prefers the processed output once its id is positive and it is ready; otherwise it draws the
     * raw camera texture. The !! calls rely on isReadyToDraw returning true only when drawer and
     * program are both set.
     */
    override fun drawFrame(gl: GL10) {
        if (getOutputTextureId() > 0 && isOutputTextureReady()) {
            getProgram()!!.drawFrame(getOutputTextureId(), getTexMatrix(), getMvpMatrix())
        } else if (getOriginalTextureId() > 0) {
            drawer!!.drawFrame(getOriginalTextureId(), getOriginalTexMatrix(), getOriginalMvpMatrix())
        }

        if (isSmallViewShown()) {
            // The small view is drawn into its own viewport, and then the full-surface viewport is
            // restored, so later draws cover the whole view again.
            GLES20.glViewport(getSmallViewX(), getSmallViewY(), getSmallViewWidth(), getSmallViewHeight())
            drawer!!.drawFrame(getOriginalTextureId(), getOriginalTexMatrix(), getSmallViewMatrix())
            GLES20.glViewport(0, 0, getSurfaceViewWidth(), getSurfaceViewHeight())
        }
    }

    /**
     * A new texture and drawer are needed for each new GL context. Clearing cameraReady shows the
     * placeholder until the first preview frame. A NullPointerException from opening is logged,
     * and the camera stays closed.
     */
    override fun onGlSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        setOriginalTextureId(GlUtils.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES))
        drawer = Drawer()
        cameraReady = false
        try {
            if (onRendererListener.shouldOpenCamera()) {
                camera.openCamera(context, cameraConfig, getOriginalTextureId(), createCameraCallback())
            }
        } catch (e: NullPointerException) {
            Log.e(getTag(), "openCamera failed by $e")
        }
    }

    override fun onGlSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Crops the current texture size to the new surface aspect.
        val projection = GlUtils.changeMvpMatrixCrop(width, height, getTextureWidth(), getTextureHeight())
        setMvpMatrix(projection)
    }


    fun createCameraCallback(): CameraCallback = object : CameraCallback {
        override fun onCameraOpened(camera: Camera) {
            onCameraOpenCloseListener.onCameraOpened(camera)
        }

        // Texture size and projections are recomputed only when the preview size changes. The
        // small-view matrix crops to a 90 by 160 aspect.
        override fun onPreviewFrame(previewData: PreviewData) {
            synchronized(lock) {
                if (getTextureHeight() != previewData.getHeight() || getTextureWidth() != previewData.getWidth()) {
                    setTextureHeight(previewData.getHeight())
                    setTextureWidth(previewData.getWidth())
                    val proj = GlUtils.changeMvpMatrixCrop(
                        getSurfaceViewWidth(), getSurfaceViewHeight(), getTextureWidth(), getTextureHeight()
                    )
                    setMvpMatrix(proj)

                    val projAbility = GlUtils.changeMvpMatrixCrop(90f, 160f, getTextureWidth(), getTextureHeight())
                    setSmallViewMatrix(projAbility)
                }

                // Keeps cameraConfig in step with the preview actually delivered.
                cameraConfig.cameraFacing = previewData.getCameraFacing()
                cameraConfig.cameraWidth = previewData.getWidth()
                cameraConfig.cameraHeight = previewData.getHeight()

                val inputFrame = FrameInput(getTextureHeight(), getTextureWidth()).apply {
                    setImageBuffer(FrameInput.Image(getInputBufferType(), previewData.getBuffer()))
                    setTexture(FrameInput.Mirror(getInputTextureType(), getOriginalTextureId()))
                }
                inputFrame.getRenderConfig().setExternalInputType(getExternalInputType())
                inputFrame.getRenderConfig().setInputOrientation(previewData.getCameraOrientation())
                inputFrame.getRenderConfig().setDeviceOrientation(getDeviceOrientation())
                inputFrame.getRenderConfig().setCameraFacing(previewData.getCameraFacing())
                // The front camera uses CCROT90_FLIPHORIZONTAL for both buffer and texture; the
                // back camera uses CCROT270.
                if (inputFrame.getRenderConfig().getCameraFacing() == CameraFacing.CAMERA_FRONT) {
                    var transform = frontMatrix
                    if (transform == null) {
                        transform = MatrixUtils.copyArray(getFrontTexMatrix())
                    }
                    setTexMatrix(transform)
                    inputFrame.getRenderConfig().setInputBufferMatrix(ImageRotation.CCROT90_FLIPHORIZONTAL)
                    inputFrame.getRenderConfig().setInputTextureMatrix(ImageRotation.CCROT90_FLIPHORIZONTAL)
                } else {
                    var transform = backMatrix
                    if (transform == null) {
                        transform = MatrixUtils.copyArray(getBackTexMatrix())
                    }
                    setTexMatrix(transform)
                    inputFrame.getRenderConfig().setInputBufferMatrix(ImageRotation.CCROT270)
                    inputFrame.getRenderConfig().setInputTextureMatrix(ImageRotation.CCROT270)
                }
                // The input is published and cameraReady is set inside the lock. requestRender is
                // called after the lock is released.
                setInputData(inputFrame)

                cameraReady = true
            }
            getSurfaceView()?.requestRender()
        }
    }

    /**
     * Before the first preview frame, each call draws the placeholder bitmap (if one exists) and
     * returns false.
     */
    override fun isReadyToDraw(gl: GL10): Boolean {
        if (!cameraReady) {
            uploadBitmapTexture()
            return false
        }
        return drawer != null && getProgram() != null
    }

    private fun deleteBitmapTexture() {
        if (bitmapTexture > 0) {
            GlUtils.deleteTextures(intArrayOf(bitmapTexture))
            bitmapTexture = 0
        }
    }

    /**
     * pendingBitmap is kept, so each call deletes and recreates the texture. The projection is
     * mirrored on Y because bitmap rows start at the top while GL texture rows start at the
     * bottom.
     */
    private fun uploadBitmapTexture() {
        pendingBitmap?.let { bitmap ->
            deleteBitmapTexture()
            bitmapTexture = GlUtils.createImageTexture(bitmap)
            val proj = GlUtils.changeMvpMatrixCrop(getSurfaceViewWidth(), getSurfaceViewHeight(), bitmap.width, bitmap.height)
            this.mvpMatrix = proj
            Matrix.scaleM(mvpMatrix, 0, 1f, -1f, 1f)
            if (bitmapTexture > 0) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                getProgram()?.drawFrame(bitmapTexture, getDefaultMatrix(), mvpMatrix)
            }
        }
    }

    /**
     * Acts only on YUV buffers that must be returned: it sets a copy of the buffer matrix on the
     * frame data and enables a vertical-flip output matrix.
     */
    override fun processFrame(input: FrameInput, fuRenderFrameData: FrameData) {
        if (input.getImageBuffer()?.getFormat() == ImageFormat.FU_FORMAT_YUV_BUFFER &&
            input.getRenderConfig().isBufferReturnNeeded()
        ) {
            fuRenderFrameData.setTexMatrix(getBufferTexMatrix().copyOf())
            input.getRenderConfig().setOutputMatrix(ImageRotation.CCROT0_FLIPVERTICAL)
            input.getRenderConfig().setOutputMatrixEnabled(true)
        }
    }

    override fun getOutputFrame(): FrameInput {
        synchronized(lock) {
            // Refreshes before the pending check, so even blanked frames carry fresh render
            // config.
            getInputData().refresh()
            // While frames are pending, the image and texture input are cleared
            if (pendingFrames > 0) {
                --pendingFrames
                getInputData().setImageBuffer(null)
                getInputData().setTexture(null)
            }
            return getInputData()
        }
    }

    // Derives the device orientation from the accelerometer
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        // The strongest of x and y picks the orientation once it exceeds 3: x=9.8, y=0.5 gives 0;
        // y=-9, x=1 gives 270. When both stay within ±3, as when the device lies flat, the
        // orientation is left unchanged.
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            if (sensorEvent.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = sensorEvent.values[0]
                val y = sensorEvent.values[1]
                val dirAccuracy = 3.0f
                if (Math.abs(x) > dirAccuracy || Math.abs(y) > dirAccuracy) {
                    val u = if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) 0 else 180
                    } else {
                        if (y > 0) 90 else 270
                    }
                    setDeviceOrientation(u)
                }
            }
        }
        // Accuracy changes are ignored.
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /**
     * shouldOpenCamera decides whether onGlSurfaceCreated opens the camera.
     */
    interface RendererListener : RendererListenerBase {
        fun shouldOpenCamera(): Boolean
    }
}
