/*
 * Converts between JSON objects and PostResponse.Data, mapping snake_case keys to the seventeen
 * properties. fromJson matches each key against the options table by position and stores the value
 * in a local. It tracks which optional keys appeared in an int bitmask. After the object closes,
 * it builds Data with the primary constructor when every optional key was seen, and otherwise with
 * the reflective default-arguments constructor, which it looks up once and caches. toJson writes
 * the properties back in the same key order through the same shared per-type adapters.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * @ClassName PostResponse_DataJsonAdapter
 */
internal class PostResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostResponse.Data>() {
    /**
     * Order matters: selectName returns the index of a matched key, and that index picks both the
     * branch and the mask bit in fromJson, so inserting a key here means renumbering both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("task_id",
            "request_id",
            "user_id",
            "third_platform",
            "model",
            "operation_type",
            "prompt",
            "image_urls",
            "result_image_urls",
            "aspect_ratio",
            "quality",
            "status",
            "points_status",
            "cost_points",
            "provider_task_id",
            "error_code",
            "error_message")

    /**
     * The same instance reads and writes both taskId and userId, not only the property named in
     * the last argument.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "taskId")

    /**
     * Serves all eleven nullable String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestId")

    /**
     * The List<String> type is built at runtime because a class literal cannot carry the element
     * type; used for imageUrls and resultImageUrls.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "imageUrls")

    /**
     * Boxed Int, so a JSON null comes back as null; used for pointsStatus and costPoints.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "pointsStatus")

    @Volatile
    private var constructorRef: Constructor<PostResponse.Data>? = null

    /**
     * Consumes exactly one JSON object and throws through Util when a required property is null or
     * absent.
     */
    override fun fromJson(reader: JsonReader): PostResponse.Data {
        reader.beginObject()
        // Each cleared bit marks an optional property that was read from the JSON.
        var mask0 = -1
        // Locals start null, so for optional properties only the mask tells a key sent as null
        // apart from a key never sent.
        var taskId: String? = null
        var requestId: String? = null
        var userId: String? = null
        var thirdPlatform: String? = null
        var model: String? = null
        var operationType: String? = null
        var prompt: String? = null
        var imageUrls: List<String>? = null
        var resultImageUrls: List<String>? = null
        var aspectRatio: String? = null
        var quality: String? = null
        var status: String? = null
        var pointsStatus: Int? = null
        var costPoints: Int? = null
        var providerTaskId: String? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unrecognized key.
            when (reader.selectName(options)) {
                // A required key whose value is JSON null fails here at once; a required key that
                // is absent fails later, at construction.
                0 -> taskId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taskId", "task_id", reader)
                // The bit is cleared even when the value is JSON null, so an explicit null
                // replaces the property's default instead of falling back to it.
                1 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> userId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userId", "user_id", reader)
                3 -> {
                    thirdPlatform = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    operationType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    imageUrls = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    resultImageUrls = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    aspectRatio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    quality = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    pointsStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    costPoints = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    providerTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes only the key; skipValue must then consume the whole value,
                    // including any nested object or array, so the next hasNext starts at a key.
                    reader.skipValue()
                }
            }
        }
        // The object is fully consumed before the required checks below, so every key is read even
        // when task_id is absent.
        reader.endObject()
        // 0xfffe0005 is -1 with bits 1 and 3 to 16 cleared, meaning every optional key was seen;
        // bits 0 and 2 belong to taskId and userId and are never cleared, nor are bits 17 and up.
        // Example: if prompt is absent, bit 6 stays set, mask0 is 0xfffe0045, and the else branch
        // runs.
        if (mask0 == 0xfffe0005.toInt()) {
            // Every optional property was present; the primary constructor can be used.
            return PostResponse.Data(
                taskId = taskId ?: throw Util.missingProperty("taskId",
                    "task_id",
                    reader),
                requestId = requestId,
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                thirdPlatform = thirdPlatform,
                model = model,
                operationType = operationType,
                prompt = prompt,
                imageUrls = imageUrls,
                resultImageUrls = resultImageUrls,
                aspectRatio = aspectRatio,
                quality = quality,
                status = status,
                pointsStatus = pointsStatus,
                costPoints = costPoints,
                providerTaskId = providerTaskId,
                errorCode = errorCode,
                errorMessage = errorMessage
            )
        } else {
            // Missing optional properties take their defaults through the synthetic constructor.
            val localConstructor: Constructor<PostResponse.Data> = this.constructorRef
                ?: PostResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 is passed as the defaults bitmask: a set bit n makes the constructor use the
            // default for parameter n, and null fills the marker slot. taskId and userId are still
            // checked here, so a missing task_id or user_id throws before any object is built.
            return localConstructor.newInstance(
                taskId ?: throw Util.missingProperty("taskId", "task_id", reader),
                requestId,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                thirdPlatform,
                model,
                operationType,
                prompt,
                imageUrls,
                resultImageUrls,
                aspectRatio,
                quality,
                status,
                pointsStatus,
                costPoints,
                providerTaskId,
                errorCode,
                errorMessage,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all seventeen keys in the same order as options, with no mask; whether a null value
     * and its key reach the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PostResponse.Data?) {
        // Throws instead of writing JSON null, matching fromJson, which never returns null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("task_id")
        stringAdapter.toJson(writer, value_.taskId)
        writer.name("request_id")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("third_platform")
        nullableStringAdapter.toJson(writer, value_.thirdPlatform)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value_.model)
        writer.name("operation_type")
        nullableStringAdapter.toJson(writer, value_.operationType)
        writer.name("prompt")
        nullableStringAdapter.toJson(writer, value_.prompt)
        writer.name("image_urls")
        nullableListOfStringAdapter.toJson(writer, value_.imageUrls)
        writer.name("result_image_urls")
        nullableListOfStringAdapter.toJson(writer, value_.resultImageUrls)
        writer.name("aspect_ratio")
        nullableStringAdapter.toJson(writer, value_.aspectRatio)
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value_.quality)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("points_status")
        nullableIntAdapter.toJson(writer, value_.pointsStatus)
        writer.name("cost_points")
        nullableIntAdapter.toJson(writer, value_.costPoints)
        writer.name("provider_task_id")
        nullableStringAdapter.toJson(writer, value_.providerTaskId)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.name("error_message")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    /**
     * The capacity 39 is the exact output length: 21 characters for the prefix, 17 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostResponse.Data").append(')')
    }
}
