/*
 * Converts GetRequest to and from JSON with Moshi. fromJson reads keys into locals, rejects a null
 * or missing request_id or kxpw, and records in a bitmask which optional keys appeared. If all
 * four appeared, it calls the constructor directly. Otherwise it looks up the defaults-aware
 * constructor, caches it, and passes the mask. toJson writes all six keys in a fixed order.
 */
package com.fenvaro.media.ai.remote.distributor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetRequest>() {
  /**
   * selectName returns a key's index in this list, so the when branches 0 to 5 depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request_id", "user_id", "task_id",
      "ts", "sign", "kxpw")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userId")

  /**
   * The volatile field makes a cached constructor visible across threads; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GetRequest>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("GetRequest").append(')') }

  override fun fromJson(reader: JsonReader): GetRequest {
    var requestId: String? = null
    var userId: String? = null
    var taskId: String? = null
    var ts: String? = null
    var sign: String? = null
    var kxpw: String? = null
    // A set bit means that parameter was not read and should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
              "request_id", reader)
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          taskId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          ts = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          sign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 ->
          kxpw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kxpw", "kxpw",
              reader)
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields don't fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading user_id, task_id, ts and sign clears 0x2, 0x4, 0x8 and 0x10. Since -1 and not 0x1E
    // gives -31, this branch runs only when all four were present.
    if (mask0 == -31) {
      return GetRequest(
        requestId = requestId ?: throw Util.missingProperty("requestId", "request_id", reader),
        userId = userId,
        taskId = taskId,
        ts = ts,
        sign = sign,
        kxpw = kxpw ?: throw Util.missingProperty("kxpw", "kxpw", reader)
      )
    }
    // This constructor takes the six strings, the int mask and a marker; set bits make it use the
    // declared defaults.
    val constructor: Constructor<GetRequest> =
        this.constructorRef ?: GetRequest::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return constructor.newInstance(
      requestId ?: throw Util.missingProperty("requestId", "request_id", reader),
      userId,
      taskId,
      ts,
      sign,
      kxpw ?: throw Util.missingProperty("kxpw", "kxpw", reader),
      mask0,
      null
    )
  }

  /**
   * A null value is refused; callers needing null must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, request: GetRequest?) {
    if (request == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_id")
    stringAdapter.toJson(writer, request.requestId)
    // Null optional fields still go to the writer, whose serializeNulls setting decides whether to
    // emit them.
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, request.userId)
    writer.name("task_id")
    nullableStringAdapter.toJson(writer, request.taskId)
    writer.name("ts")
    nullableStringAdapter.toJson(writer, request.ts)
    writer.name("sign")
    nullableStringAdapter.toJson(writer, request.sign)
    writer.name("kxpw")
    stringAdapter.toJson(writer, request.kxpw)
    writer.endObject()
  }
}
