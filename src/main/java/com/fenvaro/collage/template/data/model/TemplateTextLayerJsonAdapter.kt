/*
 * Converts TemplateTextLayer objects to and from JSON objects with Moshi. Four value adapters,
 * fetched once per instance, read and write every field, and the Options table fixes the key order
 * that the index switch in fromJson relies on. fromJson collects each recognized key into a
 * nullable local and skips unknown keys. It then builds the layer with the ordinary constructor
 * when type was present, or with a defaults constructor found by reflection and cached across
 * calls when type was absent. toJson writes all seventeen keys in a fixed order under the same
 * JSON names.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [TemplateTextLayer] 的 Moshi JSON 适配器。
 */
class TemplateTextLayerJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateTextLayer>() {

    /**
     * The position of each name in this list is what selectName returns, so the when branches 0 to
     * 16 in fromJson must stay in this exact order. Several JSON keys differ from the property
     * names: "size" fills textSize, "color" fills textColor, "style" fills textStyle and
     * "text_type" fills textType.
     */
    private val options = JsonReader.Options.of(
        "type", "id", "rotate", "left", "top", "width", "height", "text",
        "text_type", "size", "color", "style", "typeface",
        "letter_spacing", "line_spacing", "alignment", "length"
    )

    /**
     * Each adapter is shared by every field of its type, so intAdapter, requested under "id", also
     * reads and writes style and length.
     */
    private val typeAdapter: JsonAdapter<TemplateLayerType> =
        moshi.adapter(TemplateLayerType::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "rotate")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Holds the defaults constructor after its first reflective lookup. Concurrent first calls may
     * each look it up and store it, which only repeats work.
     */
    @Volatile
    private var constructorCache: Constructor<TemplateTextLayer>? = null

    /**
     * Reads one JSON object. A null from any value adapter throws unexpectedNull, naming the
     * Kotlin property and then the JSON key. A key that never appears throws missingProperty after
     * the object is closed, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): TemplateTextLayer {
        reader.beginObject()
        // -1：type 未出现，使用构造函数默认值；-2：type 已读取
        var mask: Int = -1

        // Every field starts as null so that a key never seen can be detected after the loop.
        var type: TemplateLayerType? = null
        var id: Int? = null
        var rotate: Float? = null
        var left: Float? = null
        var top: Float? = null
        var width: Float? = null
        var height: Float? = null
        var text: String? = null
        var textType: String? = null
        var size: Float? = null
        var color: String? = null
        var style: Int? = null
        var typeface: String? = null
        var letterSpacing: Float? = null
        var lineSpacing: Float? = null
        var alignment: String? = null
        var length: Int? = null

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = -2
                }
                // Each remaining key follows the same pattern: it is read with the adapter for its
                // type, and an explicit JSON null is rejected.
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> rotate = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotate", "rotate", reader)
                3 -> left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                4 -> top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                5 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                6 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                7 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                8 -> textType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textType", "text_type", reader)
                9 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSize", "size", reader)
                10 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor", "color", reader)
                11 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle", "style", reader)
                12 -> typeface = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeface", "typeface", reader)
                13 -> letterSpacing = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("letterSpacing", "letter_spacing", reader)
                14 -> lineSpacing = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineSpacing", "line_spacing", reader)
                15 -> alignment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alignment", "alignment", reader)
                16 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // The name and the value of an unknown key are both consumed, so the reader
                    // ends up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Type was read, so every argument comes from JSON and the ordinary constructor is enough.
        // The cast cannot fail, because case 0 only stores non-null values.
        if (mask == -2) {
            return TemplateTextLayer(
                type = type as TemplateLayerType,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                left = left ?: throw Util.missingProperty("left", "left", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                textType = textType ?: throw Util.missingProperty("textType", "text_type", reader),
                textSize = size ?: throw Util.missingProperty("textSize", "size", reader),
                textColor = color ?: throw Util.missingProperty("textColor", "color", reader),
                textStyle = style ?: throw Util.missingProperty("textStyle", "style", reader),
                typeface = typeface ?: throw Util.missingProperty("typeface", "typeface", reader),
                letterSpacing = letterSpacing ?: throw Util.missingProperty("letterSpacing", "letter_spacing", reader),
                lineSpacing = lineSpacing ?: throw Util.missingProperty("lineSpacing", "line_spacing", reader),
                alignment = alignment ?: throw Util.missingProperty("alignment", "alignment", reader),
                length = length ?: throw Util.missingProperty("length", "length", reader),
            )
        }

        // Reached only when type was absent. The defaults constructor takes the seventeen values,
        // an Int mask and a marker, and it applies type's declared default because bit 0 of mask
        // (-1) is set.
        var ctor = constructorCache
        if (ctor == null) {
            // The parameter list mirrors the constructor order, using primitive int and float
            // types, and then adds the mask Int and Moshi's marker class. Any change to
            // TemplateTextLayer's parameters must be copied here and into newInstance.
            ctor = TemplateTextLayer::class.java.getDeclaredConstructor(
                TemplateLayerType::class.java,
                Int::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Float::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorCache = ctor
        }
        // type is passed as null and replaced by its default. Every other field is still required,
        // mask is always -1 at this point, and the trailing null fills the marker slot.
        val result = ctor.newInstance(
            type,
            id ?: throw Util.missingProperty("id", "id", reader),
            rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
            left ?: throw Util.missingProperty("left", "left", reader),
            top ?: throw Util.missingProperty("top", "top", reader),
            width ?: throw Util.missingProperty("width", "width", reader),
            height ?: throw Util.missingProperty("height", "height", reader),
            text ?: throw Util.missingProperty("text", "text", reader),
            textType ?: throw Util.missingProperty("textType", "text_type", reader),
            size ?: throw Util.missingProperty("textSize", "size", reader),
            color ?: throw Util.missingProperty("textColor", "color", reader),
            style ?: throw Util.missingProperty("textStyle", "style", reader),
            typeface ?: throw Util.missingProperty("typeface", "typeface", reader),
            letterSpacing ?: throw Util.missingProperty("letterSpacing", "letter_spacing", reader),
            lineSpacing ?: throw Util.missingProperty("lineSpacing", "line_spacing", reader),
            alignment ?: throw Util.missingProperty("alignment", "alignment", reader),
            length ?: throw Util.missingProperty("length", "length", reader),
            mask,
            null
        )
        return result
    }

    /**
     * Writes the layer as one object that always contains every key, under the JSON names fromJson
     * accepts, so the output reads back with type present and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: TemplateTextLayer?) {
        if (value_ == null) {
            // Non-null writes are required here; nullable values need the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("rotate")
        floatAdapter.toJson(writer, value_.rotate)
        writer.name("left")
        floatAdapter.toJson(writer, value_.left)
        writer.name("top")
        floatAdapter.toJson(writer, value_.top)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("text_type")
        stringAdapter.toJson(writer, value_.textType)
        writer.name("size")
        floatAdapter.toJson(writer, value_.textSize)
        writer.name("color")
        stringAdapter.toJson(writer, value_.textColor)
        writer.name("style")
        intAdapter.toJson(writer, value_.textStyle)
        writer.name("typeface")
        stringAdapter.toJson(writer, value_.typeface)
        writer.name("letter_spacing")
        floatAdapter.toJson(writer, value_.letterSpacing)
        writer.name("line_spacing")
        floatAdapter.toJson(writer, value_.lineSpacing)
        writer.name("alignment")
        stringAdapter.toJson(writer, value_.alignment)
        writer.name("length")
        intAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    /**
     * Gives a fixed label when the adapter shows up in logs or error messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TemplateTextLayer)"
}
