/*
 * Converts between JSON and TaskResponseData by streaming a single object through JsonReader and
 * JsonWriter. fromJson gathers each known key into a nullable local and skips unknown keys. Once
 * the object closes, it checks that all six required values arrived before building the data
 * class. toJson writes every property back under its JSON key in a fixed order. The four delegate
 * adapters are fetched once from the Moshi instance at construction and are shared by both
 * directions, so no state lives between calls.
 */
package com.fenvaro.ai.images.data.remote.generation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskResponseData>() {
    /**
     * The key order fixes the index that selectName returns (taskId is 0, createTime is 9,
     * updateTime is 10), and the when branches in fromJson depend on that numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "taskId",
        "model",
        "state",
        "param",
        "resultJson",
        "failCode",
        "failMsg",
        "costTime",
        "completeTime",
        "createTime",
        "updateTime"
    )

    /**
     * Serves the five required String fields; the last argument only labels the property in
     * Moshi's lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "taskId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "failCode"
    )

    /**
     * Uses the boxed Long type so a JSON null can be read as Kotlin null for the three optional
     * timestamps.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "costTime"
    )

    /**
     * A primitive long adapter for the one required timestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "crateTime"
    )

    /**
     * Throws JsonDataException, built by Util, when a required key is absent or explicitly null. A
     * duplicate key keeps its last value, because each branch overwrites the local.
     */
    override fun fromJson(reader: JsonReader): TaskResponseData {
        // All locals start null, so a null after the loop means the key never appeared; optional
        // ones may stay null.
        var taskId: String? = null
        var model: String? = null
        var state: String? = null
        var param: String? = null
        var resultJson: String? = null
        var failCode: String? = null
        var failMsg: String? = null
        var costTime: Long? = null
        var completeTime: Long? = null
        var createTime: Long? = null
        var updateTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys make selectName return -1.
            when (reader.selectName(options)) {
                0 -> taskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId", "taskId", reader)
                1 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model", reader)
                2 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                3 -> param = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("param_", "param", reader)
                4 -> resultJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultJson", "resultJson", reader)
                // Optional fields accept both a missing key and an explicit JSON null, leaving
                // null in either case.
                5 -> failCode = nullableStringAdapter.fromJson(reader)
                6 -> failMsg = nullableStringAdapter.fromJson(reader)
                7 -> costTime = nullableLongAdapter.fromJson(reader)
                8 -> completeTime = nullableLongAdapter.fromJson(reader)
                // An explicit null here is reported under the property name crateTime and the JSON
                // name createTime.
                9 -> createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("crateTime", "createTime", reader)
                10 -> updateTime = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its whole value, including any nested object or array,
                    // must be consumed to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after endObject. For example, an object lacking resultJson parses
        // through to the end and then throws missingProperty naming resultJson.
        if (taskId == null) throw Util.missingProperty("taskId", "taskId", reader)
        if (model == null) throw Util.missingProperty("model", "model", reader)
        if (state == null) throw Util.missingProperty("state", "state", reader)
        if (param == null) throw Util.missingProperty("param_", "param", reader)
        if (resultJson == null) throw Util.missingProperty("resultJson", "resultJson", reader)
        if (createTime == null) throw Util.missingProperty("crateTime", "createTime", reader)

        @Suppress("UNCHECKED_CAST")
        return TaskResponseData(
            taskId,
            model,
            state,
            param,
            resultJson,
            failCode,
            failMsg,
            costTime,
            completeTime,
            createTime,
            updateTime
        )
    }

    /**
     * Writes all eleven keys in the same order as options. A null optional value goes through the
     * nullable adapter, and whether its key is kept depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: TaskResponseData?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("taskId")
        stringAdapter.toJson(writer, value_.taskId)
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("param")
        stringAdapter.toJson(writer, value_.param)
        writer.name("resultJson")
        stringAdapter.toJson(writer, value_.resultJson)
        writer.name("failCode")
        nullableStringAdapter.toJson(writer, value_.failCode)
        writer.name("failMsg")
        nullableStringAdapter.toJson(writer, value_.failMsg)
        writer.name("costTime")
        nullableLongAdapter.toJson(writer, value_.costTime)
        writer.name("completeTime")
        nullableLongAdapter.toJson(writer, value_.completeTime)
        writer.name("createTime")
        longAdapter.toJson(writer, value_.crateTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }

    /**
     * Capacity 38 matches the output exactly: 21 characters for GeneratedJsonAdapter( plus 16 for
     * TaskResponseData plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TaskResponseData").append(')')
    }
}
