/*
 * Converts SignatureRequestBody to and from JSON, mapping the keys packid, productid, duration,
 * ts, sign and raw onto the properties. Reading collects each field into a local, then builds the
 * object in one of two ways. If the "raw" key appeared, it calls the constructor directly.
 * Otherwise it goes through the reflective defaults constructor, so that raw takes its declared
 * default. That constructor is looked up once and cached in constructorRef. Writing emits all six
 * keys in the same order every time.
 */
package com.fenvaro.ai.images.data.remote.signature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignatureRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureRequestBody>() {

    /**
     * Cached handle to the constructor that takes a default bitmask. It is volatile so that a
     * handle stored by one thread is seen by others; if two threads race, each may perform the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SignatureRequestBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "packid",
        "productid",
        "duration",
        "ts",
        "sign",
        "raw"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "packageName"
    )

    /**
     * Uses the boxed Long type so that a JSON null is read as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "duration"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "raw"
    )

    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(").append("SignatureRequestBody").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SignatureRequestBody {
        // Bitmask for the defaults constructor, where a set bit means "use the default for that
        // parameter". Starting at -1 sets every bit. -33 is -1 with bit 5 (value 32) cleared, and
        // bit 5 matches raw, the sixth parameter.
        var mask0 = -1
        var packageName: String? = null
        var productId: String? = null
        var duration: Long? = null
        var timeStamp: String? = null
        var sign: String? = null
        var raw: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> packageName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("packageName", "packid", reader)
                1 -> productId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productId", "productid", reader)
                // Duration may be null or absent; either way it stays null and no error is raised.
                2 -> duration = nullableLongAdapter.fromJson(reader)
                3 -> timeStamp = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeStamp", "ts", reader)
                4 -> sign = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sign", "sign", reader)
                5 -> {
                    raw = nullableStringAdapter.fromJson(reader)
                    // Clears the default-value bit of "raw"
                    mask0 = -33
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only raw has a default, so a cleared raw bit means every argument is known. The plain
        // constructor is then enough and reflection is skipped.
        if (mask0 == -33) {
            return SignatureRequestBody(
                packageName = packageName
                    ?: throw Util.missingProperty("packageName", "packid", reader),
                productId = productId
                    ?: throw Util.missingProperty("productId", "productid", reader),
                duration = duration,
                timeStamp = timeStamp
                    ?: throw Util.missingProperty("timeStamp", "ts", reader),
                sign = sign
                    ?: throw Util.missingProperty("sign", "sign", reader),
                raw = raw
            )
        }

        // "raw" was absent: the synthetic constructor applies its default value
        val localConstructor: Constructor<SignatureRequestBody> = this.constructorRef
            ?: SignatureRequestBody::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the lookup order above: the six fields, then the mask, then null for
        // the marker parameter. A mask still at -1 tells the constructor to substitute raw's
        // default.
        return localConstructor.newInstance(
            packageName ?: throw Util.missingProperty("packageName", "packid", reader),
            productId ?: throw Util.missingProperty("productId", "productid", reader),
            duration,
            timeStamp ?: throw Util.missingProperty("timeStamp", "ts", reader),
            sign ?: throw Util.missingProperty("sign", "sign", reader),
            raw,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SignatureRequestBody?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("packid")
        stringAdapter.toJson(writer, value.packageName)
        writer.name("productid")
        stringAdapter.toJson(writer, value.productId)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value.duration)
        writer.name("ts")
        stringAdapter.toJson(writer, value.timeStamp)
        writer.name("sign")
        stringAdapter.toJson(writer, value.sign)
        writer.name("raw")
        nullableStringAdapter.toJson(writer, value.raw)
        writer.endObject()
    }
}
