package com.fenvaro.ai.images.data.remote.preference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for AiImagePreference that delegates each list to element adapters obtained from
 * the Moshi instance and handles scalars with primitive adapters. fromJson reads keys in any
 * order, tracks with a bit mask which of the three defaulted fields appeared, and picks the direct
 * constructor only when all three were present; otherwise it calls the default-argument
 * constructor so absent fields get their declared defaults. The required lists fail with
 * missingProperty when absent and unexpectedNull when null.
 */
internal class AiImagePreferenceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiImagePreference>() {
    private val options: JsonReader.Options = JsonReader.Options.of("category", "images",
        "materials", "version", "skip_new_tag")

    private val listOfAiImageCategoryAdapter: JsonAdapter<List<AiImageCategory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AiImageCategory::class.java), emptySet(),
        "category")

    private val listOfAiImageAdapter: JsonAdapter<List<AiImage>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AiImage::class.java), emptySet(),
        "images")

    /**
     * Unlike the other list adapters, a JSON null here is accepted and stored as a null materials
     * list.
     */
    private val nullableListOfAiImageMaterialAdapter: JsonAdapter<List<AiImageMaterial>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AiImageMaterial::class.java),
        emptySet(), "materials")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "version")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "skipNewTag")

    /**
     * Cache for the reflectively found default-argument constructor, filled on the first parse
     * that omits a defaulted key.
     */
    @Volatile
    private var constructorRef: Constructor<AiImagePreference>? = null

    override fun toJson(writer: JsonWriter, value_: AiImagePreference?) {
        // Null values are rejected; a nullSafe wrapper is required to emit a JSON null.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("category")
        listOfAiImageCategoryAdapter.toJson(writer, value_.category)
        writer.name("images")
        listOfAiImageAdapter.toJson(writer, value_.images)
        writer.name("materials")
        nullableListOfAiImageMaterialAdapter.toJson(writer, value_.materials)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("skip_new_tag")
        booleanAdapter.toJson(writer, value_.skipNewTag)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AiImagePreference {
        var category: List<AiImageCategory>? = null
        var images: List<AiImage>? = null
        var materials: List<AiImageMaterial>? = null
        // Locals start at the declared defaults, so the later non-null assertions hold when the
        // direct constructor path is taken.
        var version: Int? = 0
        var skipNewTag: Boolean? = false
        // Bits 0x4, 0x8 and 0x10 stand for materials, version and skipNewTag, the constructor
        // parameters at positions 2, 3 and 4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    category = listOfAiImageCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                }
                1 -> {
                    images = listOfAiImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                }
                2 -> {
                    materials = nullableListOfAiImageMaterialAdapter.fromJson(reader)

                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // treated as supplied.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    skipNewTag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skipNewTag", "skip_new_tag", reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all three bits gives -1 and not 0x1C, which is -29. Example: a payload without
        // version leaves mask0 at -21, so the synthetic constructor fills version with 0.
        return if (mask0 == -29) {
            AiImagePreference(
                category = category ?: throw Util.missingProperty("category", "category", reader),
                images = images ?: throw Util.missingProperty("images", "images", reader), materials = materials,
                version = version!!, skipNewTag = skipNewTag!!
            )
        } else {
            // Parameter list is the three Lists, int version, boolean skipNewTag, then the int
            // mask and the marker.
            val localConstructor = this.constructorRef ?:
            AiImagePreference::class.java.getDeclaredConstructor(
                        List::class.java, List::class.java,
                        List::class.java, Integer.TYPE,
                        java.lang.Boolean.TYPE, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Absent fields still pass their local starting values, but the set mask bits make the
            // constructor use the declared defaults instead.
            localConstructor.newInstance(
                category ?: throw Util.missingProperty("category", "category", reader),
                images ?: throw Util.missingProperty("images", "images", reader), materials,
                version, skipNewTag, mask0, null)
            }
    }

    /**
     * Capacity 39 matches 21 for "GeneratedJsonAdapter(", 17 for "AiImagePreference" and 1 for
     * ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AiImagePreference").append(')') }
}
