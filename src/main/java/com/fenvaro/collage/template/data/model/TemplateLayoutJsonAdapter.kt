/*
 * Reads and writes TemplateLayout as a JSON object with the keys width, height and layers, and all
 * three are required. fromJson fills nullable locals by selectName index, skips unknown keys and
 * builds the layout only after the object closes. No property has a default, so it needs no mask
 * or reflective constructor. Whatever adapter Moshi supplies for List<TemplateLayer> handles the
 * layers.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class TemplateLayoutJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateLayout>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "width", 
        "height", 
        "layers"
    )
    
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "width")
    /**
     * newParameterizedType keeps the element type that a plain List class literal would lose.
     */
    private val layersAdapter: JsonAdapter<List<TemplateLayer>> = moshi.adapter(Types.newParameterizedType(List::class.java, TemplateLayer::class.java), emptySet(), "layers")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TemplateLayout {
        var width: Float? = null
        var height: Float? = null
        var layers: List<TemplateLayer>? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                1 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                // An explicit null throws unexpectedNull, and a repeated key overwrites the
                // earlier value.
                2 -> layers = layersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layers", "layers", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in declaration order, so an object lacking both width and
        // layers fails on width.
        return TemplateLayout(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            layers = layers ?: throw Util.missingProperty("layers", "layers", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: TemplateLayout?,
    ) {
        // All three keys are written in a fixed order, and a null value throws instead of writing
        // JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("width")
        this.floatAdapter.toJson(writer, value.width)
        writer.name("height")
        this.floatAdapter.toJson(writer, value.height)
        writer.name("layers")
        this.layersAdapter.toJson(writer, value.layers)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 is the exact length: a 21-character prefix, 14 for the class name and 1 closing
        // parenthesis.
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("TemplateLayout").append(')')
        return sb.toString()
    }
}
