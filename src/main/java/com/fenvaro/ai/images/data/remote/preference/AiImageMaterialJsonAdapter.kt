/*
 * Hand-written-style Moshi adapter that writes and reads AiImageMaterial by explicit field order
 * rather than reflection. fromJson collects each property into a nullable local, records in a bit
 * mask whether the defaulted thumb was seen, and then chooses between the plain constructor and
 * Kotlin's synthetic default-argument constructor. Missing required keys throw missingProperty and
 * explicit JSON nulls throw unexpectedNull.
 */
package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AiImageMaterialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiImageMaterial>() {
    /**
     * Index order here is what selectName returns, so the when branches 0..5 must stay aligned
     * with this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("identity", "title_key",
        "title", "preview", "thumb", "path")

    /**
     * The Long adapter is for the primitive type, so a JSON null is read back as null and rejected
     * below rather than boxed.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "titleKey")

    /**
     * Reflective lookup of the default-argument constructor is cached; concurrent first calls may
     * each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<AiImageMaterial>? = null

    override fun toJson(writer: JsonWriter, value_: AiImageMaterial?) {
        // Writing a null material is refused here; callers that need null output must wrap this
        // adapter with nullSafe.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("identity")
        longAdapter.toJson(writer, value_.id)
        writer.name("title_key")
        stringAdapter.toJson(writer, value_.titleKey)
        writer.name("title")
        stringAdapter.toJson(writer, value_.titleDefault)
        writer.name("preview")
        stringAdapter.toJson(writer, value_.preview)
        writer.name("thumb")
        stringAdapter.toJson(writer, value_.thumb)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AiImageMaterial {
        var id: Long? = null
        var titleKey: String? = null
        var titleDefault: String? = null
        var preview: String? = null
        var thumb: String? = null
        var path: String? = null
        // All bits set means every defaulted parameter still needs its default; bit 0x10 is thumb,
        // the fifth constructor parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra server fields are
                    // ignored; a repeated known key simply overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "identity", reader)
                }
                1 -> {
                    titleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleKey", "title_key", reader)

                }
                2 -> {
                    titleDefault = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleDefault", "title", reader)
                }
                3 -> {
                    preview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview", "preview", reader)
                }
                4 -> {
                    thumb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumb", "thumb", reader)
                    // Clearing bit 0x10 turns -1 into -17, marking thumb as supplied.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)
                }
            }
        }
        reader.endObject()
        // Thumb is the only defaulted field, so mask0 is either -1 or -17; -17 means thumb was
        // read and holds a non-null value.
        return if (mask0 == -17) {
            AiImageMaterial(
                id = id ?: throw Util.missingProperty("id", "identity", reader),
                titleKey = titleKey ?: throw Util.missingProperty("titleKey", "title_key", reader),
                titleDefault = titleDefault ?: throw Util.missingProperty("titleDefault", "title", reader),
                preview = preview ?: throw Util.missingProperty("preview", "preview", reader),
                thumb = thumb as String,
                path = path ?: throw Util.missingProperty("path", "path", reader)
            )
        } else {
            // Signature is the six properties followed by the int mask and the marker that Kotlin
            // adds to default-argument constructors.
            val localConstructor = this.constructorRef ?:
            AiImageMaterial::class.java.getDeclaredConstructor(
                java.lang.Long.TYPE,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Here thumb is null and its mask bit is still set, so the constructor substitutes the
            // empty-string default.
            localConstructor.newInstance(id ?: throw Util.missingProperty("id", "identity", reader), titleKey ?: throw Util.missingProperty("titleKey", "title_key", reader),
                titleDefault ?: throw Util.missingProperty("titleDefault", "title", reader), preview ?: throw Util.missingProperty("preview", "preview", reader), thumb,
                path ?: throw Util.missingProperty("path", "path", reader), mask0, null)
        }
    }

    /**
     * Capacity 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the class name, 1
     * for ")".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AiImageMaterial").append(')') }
}
