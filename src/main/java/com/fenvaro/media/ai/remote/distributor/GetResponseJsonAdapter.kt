/*
 * Converts GetResponse to and from JSON, handing the nested head and data objects to adapters
 * taken from Moshi. fromJson keeps a bit mask of which defaulted properties it has read. If data
 * appeared, it calls the constructor directly. Otherwise it looks up, caches and uses a
 * constructor that takes the mask and fills in defaults. toJson always writes both keys.
 */
package com.fenvaro.media.ai.remote.distributor

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetResponse>() {
    /**
     * Filled lazily on first use. Concurrent first calls may each look it up, which only repeats
     * work.
     */
    @Volatile
    private var constructorRef: Constructor<GetResponse>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("head", "data")

    private val headAdapter: JsonAdapter<GetResponse.Head> =
        moshi.adapter(GetResponse.Head::class.java, emptySet(), "head")

    private val nullableDataAdapter: JsonAdapter<GetResponse.Data?> =
        moshi.adapter(GetResponse.Data::class.java, emptySet(), "data")

    override fun toString(): String = buildString(33) {
                append("GeneratedJsonAdapter(").append("GetResponse").append(')')
            }

    override fun fromJson(reader: JsonReader): GetResponse {
        var head: GetResponse.Head? = null
        var data: GetResponse.Data? = null
        // Set bits mark parameters left to their defaults, and -1 starts with all of them set. Bit
        // 1 (value 2) belongs to data.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped along with their values, so extra keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> head = headAdapter.fromJson(reader) ?: throw Util.unexpectedNull("head", "head", reader)
                1 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    // Clearing bit 1 gives -3, which records that data was present even if its
                    // value was null.
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        if (mask0 == -3) {
            @Suppress("UNCHECKED_CAST")
            return GetResponse(
                head = head ?: throw Util.missingProperty("head", "head", reader),
                data = data
            )
        } else {
            // Reaching this branch means data never appeared, so mask0 is still -1 and the
            // constructor applies data's default of null. The final null argument fills the marker
            // parameter.
            val localConstructor: Constructor<GetResponse> = this.constructorRef ?:
                GetResponse::class.java.getDeclaredConstructor(GetResponse.Head::class.java,
                    GetResponse.Data::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                head ?: throw Util.missingProperty("head", "head", reader),
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GetResponse?) {
        if (value_ == null) {
            // A null response is rejected instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("head")
        headAdapter.toJson(writer, value_.head)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
