/*
 * Starts the FaceUnity SDK on a background coroutine, then loads the face, hand and human AI
 * models and tunes threads, GPU use and other settings by a device tier taken from a benchmark
 * score. initialize only launches this work and returns at once. deviceLevel stays 2 until
 * loadAiModels computes it, so applyBeautyDefaults called before then uses tier 2 behaviour. The
 * bundle paths are relative strings built with File.separator and exposed through getters, and
 * defaultDir resolves the resource root on first read.
 */
package app.callback

import android.content.Context
import android.util.Log
import beauty.BeautyEngine
import device.DeviceBenchmark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kit.AiKit
import kit.EffectManager
import paths.ResourcePaths
import java.io.File

/**
 * FaceUnity SDK 配置器
 * 负责 SDK 初始化、模型加载、渲染配置
 */
object FuSdkConfigurator {

    private val faceProcessorPath = "model" + File.separator + "ai_face_processor.bundle"
    private val handProcessorPath = "model" + File.separator + "ai_hand_processor.bundle"
    private val humanProcessorPath = "model" + File.separator + "ai_human_processor.bundle"

    // 美颜资源
    private val faceBeautyBundlePath = "graphics" + File.separator + "face_beautification.bundle"
    private val lightMakeupBundlePath = "light_makeup" + File.separator + "light_makeup.bundle"

    // 分割&抠图资源
    private val bgSegmentBundlePath = "effect" + File.separator + "segment" + File.separator + "bg_segment.bundle"
    private val humanOutlinePath = "effect" + File.separator + "segment" + File.separator + "human_outline.bundle"

    private val lazyDefaultDir = lazy {
        ResourcePaths.rootDir()
    }

    val defaultDir get() = lazyDefaultDir.value

    var deviceLevel: Int = 2
        private set

    // 初始化失败后的重试次数
    private var retryCount: Int = 0

    /** The first face's detection confidence from which the photo editor smooths skin with the face mask. */
    fun getFaceConfidenceThreshold(): Float = 0.6f

    fun initialize(context: Context) {
        initFuSdkAsync(context)
    }

    /**
     * Each retry starts a new coroutine. The shared retryCount allows at most 3 retries, 500 ms
     * apart, and after that the failure is logged. Only a thrown exception retries; SDK failure
     * callbacks do not.
     */
    private fun initFuSdkAsync(context: Context) {
        CoroutineScope(Dispatchers.Default).launch {
            try { // 初始化 FaceUnity SDK
                val config = AuthPack.key()
                Qc.d_2.c(context, config, SdkInitCallback())
                loadAiModels()
                // Reset on success so that a later initialization failure gets the full three
                // retries again.
                retryCount = 0
            } catch (e: Exception) {
                // Counts 0, 1 and 2 each retry, so the first try plus three retries make four
                // attempts over about 1.5 s of delay before the failure is logged.
                if (retryCount < 3) {
                    retryCount++
                    delay(500)
                    initFuSdkAsync(context)
                } else {
                    Log.e("FuSdkInitConfigurator", "init failed after retries", e)
                }
            }
        }
    }

    private suspend fun loadAiModels() {
        withContext(Dispatchers.IO) {
            // Computed here on the IO dispatcher before any tier-dependent setting below reads it.
            deviceLevel = computeDeviceLevel()

            // 获取并配置 AI 实例
            val ai = AiKit.getInstance().apply {
                p(false)
                // 根据设备性能设置参数
                when (deviceLevel) {
                    -1, 1 -> g(63)
                    // Tiers -1 and 1 pass 63, tiers 2, 3 and 4 pass 30, 2 and 0, and any other
                    // value leaves g uncalled.
                    2 -> g(30)
                    3 -> g(2)
                    4 -> g(0)
                }

                o(faceProcessorPath, Pc.d_2.FUAITYPE_FACEPROCESSOR)
                o(handProcessorPath, Pc.d_2.FUAITYPE_HANDGESTURE)
                o(humanProcessorPath, Pc.d_2.FUAITYPE_HUMAN_PROCESSOR)

                s(4)
                t(4)
                q(3)
            }

            configureAiRuntime(ai)
        }
    }

    private fun configureAiRuntime(ai: AiKit) {
        // 根据设备性能选择参数
        val threadCount = when {
            // Tiers -1 and 1 get one thread, and tiers 2 to 4 get two.
            deviceLevel < 2 -> 1
            else -> 2
        }
        ai.d(threadCount)

        // 条件配置 GPU 加速
        when {
            // The GPU segmentation mode and f(true) share the same cut: tiers 2 and above.
            deviceLevel > 1 -> {
                ai.h(Pc.l_2.MODE_SEG_GPU_METING)
            }
        }

        if (deviceLevel > 1) {
            ai.f(true)
        }
    }

    private fun computeDeviceLevel(): Int {
        val score = DeviceBenchmark.score()
        // Thresholds are strict, e.g. a score of 80.0 gives 3 and exactly 85.0 also gives 3; 64.0
        // or less gives -1, and 0 is never returned.
        return when {
            score > 85.0 -> 4
            score > 78.0 -> 3
            score > 69.0 -> 2
            score > 64.0 -> 1
            else -> -1
        }
    }

    fun applyBeautyDefaults(fuRenderKit: EffectManager, faceBeauty: BeautyEngine) {
        with(faceBeauty) {
            o(Pc.f_2.REMOVE_POUCH_INTENSITY, Pc.g_2.MODE2)
            o(Pc.f_2.REMOVE_NASOLABIAL_FOLDS_INTENSITY, Pc.g_2.MODE2)
            // 大眼
            o(Pc.f_2.EYE_ENLARGING_INTENSITY, Pc.g_2.MODE3)
            // 嘴型
            o(Pc.f_2.MOUTH_INTENSITY, Pc.g_2.MODE3)
        }

        fuRenderKit.r(true)

        // 低端设备额外配置
        if (deviceLevel <= 1) {
            // Runs for tiers -1 and 1, meaning scores of 69.0 or less, once loadAiModels has set
            // deviceLevel; before that, the default 2 skips it.
            fuRenderKit.o(true)
        }
    }

    /**
     * Both outcomes are only logged at debug level; nothing here changes retryCount or
     * deviceLevel.
     */
    private class SdkInitCallback : yc.c_2 {
        override fun a(code: Int, msg: String) {
            Log.d("FuSdkInitConfigurator", "success:$msg")
        }

        override fun b(code: Int, errMsg: String) {
            Log.d("FuSdkInitConfigurator", "onFail:$errMsg")
        }
    }

    // 美颜资源
    fun getFaceBeautyPath(): String = faceBeautyBundlePath

    // 分割&抠图资源
    fun getBgSegmentPath(): String = bgSegmentBundlePath

    fun getHumanOutlinePath(): String = humanOutlinePath
}
