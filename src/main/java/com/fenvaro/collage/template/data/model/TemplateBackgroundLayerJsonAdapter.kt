/*
 * TemplateBackgroundLayerJsonAdapter converts TemplateBackgroundLayer to and from JSON with Moshi.
 * fromJson reads each known name into a nullable local and skips unknown names. It then builds the
 * layer either through the primary constructor or, when "type" was absent, through Kotlin's
 * default-argument constructor, which it looks up reflectively and caches. toJson writes all eight
 * fields in a fixed order, so its output always holds an explicit "type".
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateBackgroundLayerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateBackgroundLayer>() {
    /**
     * selectName returns the position of a name in this list, so index 0 is "type" and index 7 is
     * "content", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "id", "rotate", "left", "top", "width", "height", "content")

    private val typeAdapter: JsonAdapter<TemplateLayerType> =
            moshi.adapter(TemplateLayerType::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "rotate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "content")

    @Volatile
    private var constructorRef: Constructor<TemplateBackgroundLayer>? = null

    override fun fromJson(reader: JsonReader): TemplateBackgroundLayer {
        var type: TemplateLayerType? = null
        var id: Int? = null
        var rotate: Float? = null
        var left: Float? = null
        var top: Float? = null
        var width: Float? = null
        var height: Float? = null
        var content: String? = null

        // Each bit marks a defaulted parameter still unread; only bit 0, for "type", is used.
        // Starting at -1 (all bits set) and clearing bit 0 leaves 0xfffffffe, the value checked
        // after the loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails with unexpectedNull, while a key left out
                    // entirely fails later with missingProperty.
                    type = typeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                2 -> rotate = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("rotate", "rotate", reader)
                3 -> left = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("left", "left", reader)
                4 -> top = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("top", "top", reader)
                5 -> width = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("width", "width", reader)
                6 -> height = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("height", "height", reader)
                7 -> content = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The defaulted "type" was read, so the primary constructor can be called directly.
        if (mask0 == 0xfffffffe.toInt()) {
            // Every required field that was never read throws missingProperty, naming it, before
            // any layer is built.
            return TemplateBackgroundLayer(type as TemplateLayerType, id ?: throw Util.missingProperty("id",
                    "id", reader), rotate ?: throw Util.missingProperty("rotate", "rotate",
                    reader), left ?: throw Util.missingProperty("left", "left", reader), top ?:
                    throw Util.missingProperty("top", "top", reader), width ?: throw
                    Util.missingProperty("width", "width", reader), height ?: throw
                    Util.missingProperty("height", "height", reader), content ?: throw
                    Util.missingProperty("content", "content", reader))
        } else {
            // When "type" was absent, Kotlin's default-argument constructor takes the eight fields
            // plus the mask Int and a marker. Because bit 0 is still set, it ignores the null type
            // it receives and uses BACKGROUND instead.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: TemplateBackgroundLayer::class.java.getDeclaredConstructor(TemplateLayerType::class.java, Int::class.javaPrimitiveType,
                      Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, String::class.java, Integer.TYPE,
                      Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter; the required fields are still
            // null-checked here.
            return localConstructor.newInstance(type, id ?: throw Util.missingProperty("id", "id",
                    reader), rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                    left ?: throw Util.missingProperty("left", "left", reader), top ?:
                    throw
                    Util.missingProperty("top", "top", reader), width ?: throw
                    Util.missingProperty("width", "width", reader), height ?: throw
                    Util.missingProperty("height", "height", reader), content ?: throw
                    Util.missingProperty("content", "content", reader), mask0, null)
        }
    }

    /**
     * "GeneratedJsonAdapter(" has 21 chars, the class name 23, and ")" 1, so 45 is the exact final
     * length.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TemplateBackgroundLayer").append(')')
    }

    /**
     * A null layer throws NullPointerException instead of writing JSON null; nullSafe() is needed
     * for that.
     */
    override fun toJson(writer: JsonWriter, value_: TemplateBackgroundLayer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Field names and order mirror the options list, so fromJson can read back what toJson
        // writes.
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
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
