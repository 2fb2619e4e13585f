// Stand-in for LiteRT (com.google.ai.edge.litert:litert-api), which is not served here.
// No model is executed: run() passes each input tensor through to the output of the same index.
package com.google.ai.edge.litert

import android.content.res.AssetManager

class CompiledModel private constructor(val assetName: String) : AutoCloseable {

    class Options(vararg val accelerators: Accelerator)

    fun createInputBuffers(): List<TensorBuffer> = listOf(TensorBuffer())

    fun createOutputBuffers(): List<TensorBuffer> = listOf(TensorBuffer())

    fun run(inputBuffers: List<TensorBuffer>, outputBuffers: List<TensorBuffer>) {
        outputBuffers.forEachIndexed { index, output ->
            output.data = inputBuffers.getOrNull(index)?.data?.copyOf() ?: FloatArray(0)
        }
    }

    override fun close() {}

    companion object {
        fun create(assetManager: AssetManager, assetName: String, options: Options): CompiledModel =
            CompiledModel(assetName)
    }
}
