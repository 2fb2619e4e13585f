/*
 * Upscales a bitmap fourfold by passing it to QuickSRProcessor, which calls back into this object
 * for each tile. Each float tile is run through a LiteRT CompiledModel loaded from the app assets
 * with GPU and CPU accelerator options, and progress is logged.
 */
package app.upscale

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.fenvaro.media.ai.edge.core.ITileCallback
import com.fenvaro.media.ai.edge.core.QuickSRProcessor
import com.fenvaro.media.ai.edge.core.TileCallback
import com.google.ai.edge.litert.Accelerator
import com.google.ai.edge.litert.CompiledModel

/**
 * 分块处理
 */
class TileUpscaler(context: Context) : Upscaler, ITileCallback {

    private val model = CompiledModel.create(
        context.assets, "real_esrgan_general_x4v3.tflite",
        CompiledModel.Options(Accelerator.GPU, Accelerator.CPU)
    )

    private val inputBuffers = model.createInputBuffers()
    private val outputBuffers = model.createOutputBuffers()
    private val tileCallback: TileCallback = TileCallback(this)

    private var released = false
    private var processing = false

    override fun upscale(image: Bitmap): Bitmap {
        // Once released, the input is returned unchanged rather than enlarged.
        if (released) {
            return image
        }
        processing = true
        // Each side grows four times, so a 100×80 image becomes 400×320 ARGB_8888, which is
        // 512,000 bytes.
        val resultBitmap = Bitmap.createBitmap(image.width * 4, image.height * 4, Bitmap.Config.ARGB_8888)
        QuickSRProcessor.upscale(image, resultBitmap, tileCallback)
        processing = false
        // If released is set during processing, the model is closed only after the run finishes.
        if (released) {
            model.close()
        }
        return resultBitmap
    }

    /**
     * One input and output buffer set serves every tile, so tiles have to run one at a time.
     */
    override fun doTileProcess(inputData: FloatArray): FloatArray {
        inputBuffers[0].writeFloat(inputData)
        model.run(inputBuffers, outputBuffers)
        return outputBuffers[0].readFloat()
    }

    override fun doTileProcessInt8(inputData: ByteArray): ByteArray {
        TODO("Not yet implemented")
    }

    override fun onTileProgress(progress: Int) {
        val log = "SR: Tile progress: $progress%"
        Log.d("jdoe", log)
    }
}
