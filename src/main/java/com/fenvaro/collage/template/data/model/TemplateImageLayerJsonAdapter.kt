/*
 * Converts TemplateImageLayer to and from a JSON object with nine keys, mapping "clip_path" to
 * clipPath. fromJson reads each key into a nullable local through shared per-type adapters and
 * skips unknown keys. It checks required values only after the object is closed. A bitmask records
 * whether "type" was seen, and that chooses between the plain constructor and a reflective
 * defaults constructor cached in constructorRef. toJson writes the same nine keys in a fixed
 * order.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class TemplateImageLayerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateImageLayer>() {
    @Volatile
    private var constructorRef: Constructor<TemplateImageLayer>? = null

    /**
     * selectName returns a key's position in this list, and each when branch in fromJson is keyed
     * to that position, so reordering these strings would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "rotate", "left", "top", "width", 
        "height", "resource", "clip_path"
    )
    private val layerTypeAdapter: JsonAdapter<TemplateLayerType> = moshi.adapter(TemplateLayerType::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    /**
     * One float adapter serves all five float keys, and one string adapter serves both string
     * keys.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "rotate")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "resource")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TemplateImageLayer {
        var type: TemplateLayerType? = null
        var id: Int? = null
        var rotate: Float? = null
        var left: Float? = null
        var top: Float? = null
        var width: Float? = null
        var height: Float? = null
        var resource: String? = null
        var clipPath: String? = null
        // Bit 0 stays set while "type" is absent, so its default value applies
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in options; its name and value are both skipped, so unknown
            // fields are ignored rather than rejected.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here with unexpectedNull, which is separate from
                    // the missingProperty error raised later for an absent key; a repeated key
                    // overwrites the earlier value.
                    type = this.layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clearing bit 0 turns mask0 from -1 (0xFFFFFFFF) into -2 (0xFFFFFFFE); no
                    // other bit is ever cleared.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    rotate = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotate", "rotate", reader)
                }
                3 -> {
                    left = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                }
                4 -> {
                    top = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                }
                5 -> {
                    width = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                }
                6 -> {
                    height = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                }
                7 -> {
                    resource = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resource", "resource", reader)
                }
                8 -> {
                    clipPath = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipPath", "clip_path", reader)
                }
            }
        }
        reader.endObject()
        // mask0 is -2 only when type was read, so the ordinary constructor gets every value
        // explicitly; the cast holds because bit 0 is cleared only after a non-null type is
        // assigned.
        if (mask0 == 0xfffffffe.toInt()) {
            return TemplateImageLayer(
                type = type as TemplateLayerType,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                left = left ?: throw Util.missingProperty("left", "left", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                resource = resource ?: throw Util.missingProperty("resource", "resource", reader),
                clipPath = clipPath ?: throw Util.missingProperty("clipPath", "clip_path", reader)
            )
        }
        // Use the synthetic defaults constructor, passing the mask of absent properties
        val localConstructor: Constructor<TemplateImageLayer> = this.constructorRef
            ?: TemplateImageLayer::class.java.getDeclaredConstructor(
                TemplateLayerType::class.java,
                Int::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // If type was absent, mask0 stays -1 and type is passed as null, and the defaults
        // constructor uses its declared default for each defaulted parameter whose mask bit is
        // set. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            type,
            id ?: throw Util.missingProperty("id", "id", reader),
            rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
            left ?: throw Util.missingProperty("left", "left", reader),
            top ?: throw Util.missingProperty("top", "top", reader),
            width ?: throw Util.missingProperty("width", "width", reader),
            height ?: throw Util.missingProperty("height", "height", reader),
            resource ?: throw Util.missingProperty("resource", "resource", reader),
            clipPath ?: throw Util.missingProperty("clipPath", "clip_path", reader),
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: TemplateImageLayer?) {
        // A null value throws instead of writing JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // All nine keys are always written, type included, under their JSON names in options
        // order.
        writer.name("type")
        this.layerTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("rotate")
        this.floatAdapter.toJson(writer, value.rotate)
        writer.name("left")
        this.floatAdapter.toJson(writer, value.left)
        writer.name("top")
        this.floatAdapter.toJson(writer, value.top)
        writer.name("width")
        this.floatAdapter.toJson(writer, value.width)
        writer.name("height")
        this.floatAdapter.toJson(writer, value.height)
        writer.name("resource")
        this.stringAdapter.toJson(writer, value.resource)
        writer.name("clip_path")
        this.stringAdapter.toJson(writer, value.clipPath)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity matches the result exactly: 21 prefix characters, 18 for the class name and
        // 1 closing parenthesis.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("TemplateImageLayer").append(')')
        return sb.toString()
    }
}
