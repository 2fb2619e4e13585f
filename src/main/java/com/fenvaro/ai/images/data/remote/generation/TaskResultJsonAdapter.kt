/*
 * Converts JSON objects that hold a resultUrls array to and from TaskResult. The array is handed
 * to a List<String> adapter, and every other key is skipped.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TaskResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("resultUrls")

    /**
     * Built from a parameterized List<String> type so that each array element is read as a String.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "resultUrls")

    override fun fromJson(reader: JsonReader): TaskResult {
        var resultUrls: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for resultUrls throws, while an empty array is accepted and yields
                // an empty list.
                0 -> resultUrls = listOfStringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("resultUrls", "resultUrls", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without resultUrls, such as {}, throws missingProperty.
        if (resultUrls == null) throw Util.missingProperty("resultUrls", "resultUrls", reader)

        return TaskResult(resultUrls)
    }

    /**
     * Writes the single resultUrls key holding the list.
     */
    override fun toJson(writer: JsonWriter, value_: TaskResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to" +
                " write nullable values.")
        writer.beginObject()
        writer.name("resultUrls")
        listOfStringAdapter.toJson(writer, value_.resultUrls)
        writer.endObject()
    }

    /**
     * 32 = 21 for GeneratedJsonAdapter( + 10 for TaskResult + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TaskResult").append(')')
    }
}
