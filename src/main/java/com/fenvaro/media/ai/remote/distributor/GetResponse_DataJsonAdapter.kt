/*
 * Converts between JSON objects with snake_case keys and GetResponse.Data. fromJson reads keys in
 * any order, matches each against options by index, keeps the values in locals and records in a
 * bit mask which keys appeared. If all seventeen keys appeared it calls the primary constructor;
 * otherwise it calls a reflectively found defaults constructor and passes it the mask. toJson
 * writes all seventeen keys in a fixed order. Both directions share four delegate adapters, which
 * are obtained once from the Moshi instance when the adapter is built.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetResponse.Data>() {
    @Volatile
    private var constructorRef: Constructor<GetResponse.Data>? = null

    /**
     * The key order fixes the index selectName returns, so index n in fromJson and bit 1 shl n in
     * mask0 both refer to the nth key here. Reordering or inserting a key means shifting the when
     * branches, the mask bits and the expected mask value together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "task_id",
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
            "error_message",
        )

    /**
     * This one nullable adapter serves all twelve String properties, though it is requested under
     * the name taskId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "taskId",
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "imageUrls",
        )

    private val statusAdapter: JsonAdapter<Status> =
        moshi.adapter<Status>(
            Status::class.java,
            emptySet(),
            "status",
        )

    /**
     * A single primitive int adapter is shared by points_status and cost_points.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Integer.TYPE,
            emptySet(),
            "pointsStatus",
        )

    /**
     * The capacity 38 is the exact length of the result (21 + 16 + 1 characters), so the builder
     * never has to grow.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("GetResponse.Data").append(')') }

    override fun fromJson(reader: JsonReader): GetResponse.Data? {
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject()
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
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
        var status: Status? = null
        // When a key is absent its bit stays set and the defaults constructor substitutes the
        // declared default. So these initial zeros matter only on the all-present path, where they
        // are always overwritten first.
        var pointsStatus: Int? = 0
        var costPoints: Int? = 0
        var providerTaskId: String? = null
        var errorCode: String? = null
        var errorMessage: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not listed in options gives -1, and both its name and its value are
                    // skipped, so unknown keys do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null is accepted here and still clears the bit. An explicit null
                    // therefore overrides any declared default, which an absent key does not.
                    taskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    thirdPlatform = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    operationType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    prompt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    imageUrls = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    resultImageUrls = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    aspectRatio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    quality = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    status = statusAdapter.fromJson(reader)
                    // status may not be null. A JSON null aborts the whole parse with an exception
                    // that names both the property and the JSON key.
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    pointsStatus = intAdapter.fromJson(reader)
                    // Integer fields reject null in the same way; for cost_points, the error names
                    // costPoints and cost_points.
                    if (pointsStatus == null) {
                        throw Util.unexpectedNull("pointsStatus", "points_status", reader)
                    }
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    costPoints = intAdapter.fromJson(reader)
                    if (costPoints == null) {
                        throw Util.unexpectedNull("costPoints", "cost_points", reader)
                    }
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> {
                    providerTaskId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }

                15 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                16 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        reader.endObject()
        // -131072 is -1 with its low 17 bits cleared (0xFFFE0000), meaning every key from task_id
        // (bit 0) to error_message (bit 16) was seen. For example, if only quality is missing, bit
        // 10 stays set, mask0 is -130048, and the else branch runs.
        if (mask0 == -131072) {
            // On this path status, pointsStatus and costPoints were each null-checked when read,
            // so the casts cannot fail.
            return GetResponse.Data(
                taskId = taskId,
                requestId = requestId,
                userId = userId,
                thirdPlatform = thirdPlatform,
                model = model,
                operationType = operationType,
                prompt = prompt,
                imageUrls = imageUrls,
                resultImageUrls = resultImageUrls,
                aspectRatio = aspectRatio,
                quality = quality,
                status = status as Status,
                pointsStatus = pointsStatus as Int,
                costPoints = costPoints as Int,
                providerTaskId = providerTaskId,
                errorCode = errorCode,
                errorMessage = errorMessage,
            )
        } else {
            // Some properties were absent: use the synthetic defaults constructor with the bit mask.
            val localConstructor: Constructor<GetResponse.Data> =
                this.constructorRef ?: GetResponse.Data::class.java.getDeclaredConstructor(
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
                    Status::class.java,
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order. mask0 tells the constructor which
            // parameters to replace with defaults, and the trailing null fills the
            // DEFAULT_CONSTRUCTOR_MARKER slot.
            return localConstructor.newInstance(
                taskId,
                requestId,
                userId,
                thirdPlatform,
                model,
                operationType,
                prompt,
                imageUrls,
                resultImageUrls,
                aspectRatio,
                quality,
                status,
                if (pointsStatus != null) pointsStatus else null,
                if (costPoints != null) costPoints else null,
                providerTaskId,
                errorCode,
                errorMessage,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GetResponse.Data?,
    ) {
        // Only a non-null value can be written; a null is rejected before any output, so nothing
        // partial reaches the writer.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in the same order as options. Every key is emitted on each call,
        // whether or not its property holds null.
        writer.name("task_id")
        nullableStringAdapter.toJson(writer, value_.taskId)
        writer.name("request_id")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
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
        statusAdapter.toJson(writer, value_.status)
        writer.name("points_status")
        intAdapter.toJson(writer, value_.pointsStatus)
        writer.name("cost_points")
        intAdapter.toJson(writer, value_.costPoints)
        writer.name("provider_task_id")
        nullableStringAdapter.toJson(writer, value_.providerTaskId)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.name("error_message")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
