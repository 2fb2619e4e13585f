/*
 * Reads and writes the TaskResponse envelope with Moshi's streaming API, passing the nested data
 * object to the adapter Moshi supplies for TaskResponseData. fromJson gathers the four keys and
 * skips any others. It requires code and data to be present and non-null. toJson writes all four
 * keys in order.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskResponse>() {
    /**
     * The indices 0 to 3 returned by selectName follow this order: success, code, msg, data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "code", "msg",
        "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "success")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "msg")

    /**
     * Parse failures inside the nested object, such as a missing taskId within data, propagate out
     * of this adapter's fromJson.
     */
    private val taskResponseDataAdapter: JsonAdapter<TaskResponseData> =
        moshi.adapter(TaskResponseData::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): TaskResponse {
        var success: Boolean? = null
        var code: Int? = null
        var msg: String? = null
        var data: TaskResponseData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = nullableBooleanAdapter.fromJson(reader)
                // A null code is rejected, whereas success and msg may be null or absent.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                    "code", reader)
                2 -> msg = nullableStringAdapter.fromJson(reader)
                // A body whose data is null therefore throws instead of producing a TaskResponse,
                // even when code and msg are present.
                3 -> data = taskResponseDataAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The required keys are checked after the object closes, and a missing code or data throws
        // missingProperty.
        if (code == null) throw Util.missingProperty("code", "code", reader)
        if (data == null) throw Util.missingProperty("data_", "data", reader)

        @Suppress("UNCHECKED_CAST")
        return TaskResponse(success, code, msg, data)
    }

    /**
     * Emits success, code, msg and data in that order, with data written by the nested adapter.
     */
    override fun toJson(writer: JsonWriter, value_: TaskResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to" +
                " write nullable values.")
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        taskResponseDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * 34 = 21 for GeneratedJsonAdapter( + 12 for TaskResponse + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TaskResponse").append(')')
    }
}
