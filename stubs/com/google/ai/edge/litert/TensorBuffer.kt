// Stand-in for LiteRT (com.google.ai.edge.litert:litert-api), which is not served here.
package com.google.ai.edge.litert

/** A model input or output tensor; holds the floats last written to it. */
class TensorBuffer {
    internal var data: FloatArray = FloatArray(0)

    fun writeFloat(values: FloatArray) {
        data = values.copyOf()
    }

    fun readFloat(): FloatArray = data.copyOf()
}
