/*
 * Converts TemplatePlaceholderLayer objects to and from JSON objects with Moshi, mapping eleven
 * JSON keys (some in snake_case, such as clip_path) to constructor parameters. fromJson reads keys
 * in any order into nullable locals. It rejects explicit nulls at once and rejects missing
 * required keys after the object ends. It then builds the layer with the primary constructor when
 * "type" was present, or with the Kotlin default-argument constructor when it was not. That
 * constructor is looked up by reflection and cached in a volatile field shared by all calls.
 */
package com.fenvaro.collage.template.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("unused")
class TemplatePlaceholderLayerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplatePlaceholderLayer>() {
    /**
     * The order of this list fixes the index selectName returns for each key, so the when branches
     * in fromJson must stay in step with it; any key not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "id", "rotate", "left", "top", "width", "height",
        "resource", "clip_path", "shape_type", "shape"
    )

    /**
     * Nested adapters are resolved once, when this adapter is built, and the float and string
     * adapters are each shared by every field of that kind.
     */
    private val typeAdapter: JsonAdapter<TemplateLayerType> = moshi
        .adapter(TemplateLayerType::class.java, emptySet(), "type")

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "rotate")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "resource")

    /**
     * Holds the default-argument constructor after its first reflective lookup; concurrent first
     * calls may each look it up and store it, and volatile makes the stored reference visible to
     * other threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<TemplatePlaceholderLayer>? = null

    override fun fromJson(reader: JsonReader): TemplatePlaceholderLayer {
        reader.beginObject()
        var type: TemplateLayerType? = null
        var id: Int? = null
        var rotate: Float? = null
        var left: Float? = null
        var top: Float? = null
        var width: Float? = null
        var height: Float? = null
        var resource: String? = null
        var clipPath: String? = null
        var shapeType: String? = null
        var shape: String? = null
        // A set bit marks a parameter that takes its default value
        var mask = -1
        // When a key repeats, its later value overwrites the earlier one; only the type branch
        // touches mask, so mask ends at -2 exactly when type was read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        // An explicit JSON null fails here at once, rather than being reported as
                        // a missing property.
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // Clears bit 0 only, so -1 (all bits set) becomes -2, marking type as
                    // supplied; a repeated type key leaves it at -2.
                    mask = mask and -2
                }
                1 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    rotate = floatAdapter.fromJson(reader)
                    if (rotate == null) {
                        throw Util.unexpectedNull("rotate", "rotate", reader)
                    }
                }
                3 -> {
                    left = floatAdapter.fromJson(reader)
                    if (left == null) {
                        throw Util.unexpectedNull("left", "left", reader)
                    }
                }
                4 -> {
                    top = floatAdapter.fromJson(reader)
                    if (top == null) {
                        throw Util.unexpectedNull("top", "top", reader)
                    }
                }
                5 -> {
                    width = floatAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                }
                6 -> {
                    height = floatAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                }
                7 -> {
                    resource = stringAdapter.fromJson(reader)
                    if (resource == null) {
                        throw Util.unexpectedNull("resource", "resource", reader)
                    }
                }
                8 -> {
                    clipPath = stringAdapter.fromJson(reader)
                    if (clipPath == null) {
                        throw Util.unexpectedNull("clipPath", "clip_path", reader)
                    }
                }
                9 -> {
                    shapeType = stringAdapter.fromJson(reader)
                    if (shapeType == null) {
                        throw Util.unexpectedNull("shapeType", "shape_type", reader)
                    }
                }
                10 -> {
                    shape = stringAdapter.fromJson(reader)
                    if (shape == null) {
                        throw Util.unexpectedNull("shape", "shape", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are discarded together with their whole value, nested objects
                    // and arrays included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Whether a key is absent is only known once the object has ended, so the
        // required-property checks come after this.
        reader.endObject()
        // Here type came from JSON, so every argument is known and the primary constructor is
        // used; type!! holds because only the type branch can produce -2.
        if (mask == -2) {
            if (id == null) {
                // Every property other than type is required, and a missing one fails in both
                // branches, with the error naming the Kotlin property and its JSON key.
                throw Util.missingProperty("id", "id", reader)
            }
            if (rotate == null) {
                throw Util.missingProperty("rotate", "rotate", reader)
            }
            if (left == null) {
                throw Util.missingProperty("left", "left", reader)
            }
            if (top == null) {
                throw Util.missingProperty("top", "top", reader)
            }
            if (width == null) {
                throw Util.missingProperty("width", "width", reader)
            }
            if (height == null) {
                throw Util.missingProperty("height", "height", reader)
            }
            if (resource == null) {
                throw Util.missingProperty("resource", "resource", reader)
            }
            if (clipPath == null) {
                throw Util.missingProperty("clipPath", "clip_path", reader)
            }
            if (shapeType == null) {
                throw Util.missingProperty("shapeType", "shape_type", reader)
            }
            if (shape == null) {
                throw Util.missingProperty("shape", "shape", reader)
            }
            return TemplatePlaceholderLayer(type!!, id, rotate, left, top, width, height, resource, clipPath, shapeType, shape)
        }
        // "type" was absent: use the synthetic constructor that fills in defaults
        val constructor = cachedConstructor ?: TemplatePlaceholderLayer::class.java
            .getDeclaredConstructor(
                TemplateLayerType::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }
        // These are the same required checks as in the primary branch; the lookup above expects
        // the eleven properties in declaration order, then the Int mask, then the marker.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (rotate == null) {
            throw Util.missingProperty("rotate", "rotate", reader)
        }
        if (left == null) {
            throw Util.missingProperty("left", "left", reader)
        }
        if (top == null) {
            throw Util.missingProperty("top", "top", reader)
        }
        if (width == null) {
            throw Util.missingProperty("width", "width", reader)
        }
        if (height == null) {
            throw Util.missingProperty("height", "height", reader)
        }
        if (resource == null) {
            throw Util.missingProperty("resource", "resource", reader)
        }
        if (clipPath == null) {
            throw Util.missingProperty("clipPath", "clip_path", reader)
        }
        if (shapeType == null) {
            throw Util.missingProperty("shapeType", "shape_type", reader)
        }
        if (shape == null) {
            throw Util.missingProperty("shape", "shape", reader)
        }
        // type is passed as null; because mask is still -1, bit 0 is set, so the default-argument
        // constructor uses type's declared default instead, and the trailing null fills the marker
        // slot.
        return constructor.newInstance(
            type, id, rotate, left, top, width, height, resource,
            clipPath, shapeType, shape, mask, null
        )
    }

    /**
     * Writes all eleven keys in a fixed order, with the same names fromJson accepts; output read
     * back through fromJson therefore always includes type and takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value: TemplatePlaceholderLayer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("rotate")
        floatAdapter.toJson(writer, value.rotate)
        writer.name("left")
        floatAdapter.toJson(writer, value.left)
        writer.name("top")
        floatAdapter.toJson(writer, value.top)
        writer.name("width")
        floatAdapter.toJson(writer, value.width)
        writer.name("height")
        floatAdapter.toJson(writer, value.height)
        writer.name("resource")
        stringAdapter.toJson(writer, value.resource)
        writer.name("clip_path")
        stringAdapter.toJson(writer, value.clipPath)
        writer.name("shape_type")
        stringAdapter.toJson(writer, value.shapeType)
        writer.name("shape")
        stringAdapter.toJson(writer, value.shape)
        writer.endObject()
    }

    /**
     * A capacity of 46 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 24 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(46).append("GeneratedJsonAdapter(").append("TemplatePlaceholderLayer")
            .append(')').toString()
}
