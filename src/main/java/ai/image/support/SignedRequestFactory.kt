/*
 * Builds an OkHttp request signed for a remote visual API. It hashes the body, timestamps the
 * request in UTC and sorts the query. These go with fixed service, region and host values to
 * AiPhoto.generateAuthorization, and the request carries matching headers.
 */
package ai.image.support

import android.content.Context

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import com.fenvaro.ai.images.AiPhoto

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SignedRequestFactory {
    /**
     * Each byte becomes two lowercase hex digits, negatives as unsigned (-1 gives "ff"), so a
     * SHA-256 digest gives 64 characters.
     */
    fun ByteArray.toHexString() =
        joinToString("") { "%02x".format(it) }

    fun sha256(data: ByteArray): ByteArray {
        return MessageDigest.getInstance("SHA-256").digest(data)
    }

    fun buildRequest(
        context: Context,
        method: String,
        endpoint: String,
        queryParams: Map<String, Any>,
        bodyBytes: ByteArray,
        contentType: String
    ): Request {

        // One Date feeds both strings, so X-Date and the short date always agree.
        val now = Date()

        val xDate = SimpleDateFormat(
            "yyyyMMdd'T'HHmmss'Z'",
            Locale.US
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(now)

        val shortDate = SimpleDateFormat(
            "yyyyMMdd",
            Locale.US
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(now)

        // Keys are sorted, and the same string is both signed and appended to the URL, so both
        // carry one order.
        val query = queryParams
            .toSortedMap()
            .map { "${it.key}=${it.value}" }
            .joinToString("&")

        val bodyHash = sha256(bodyBytes).toHexString()

        val authorization = AiPhoto.generateAuthorization(
            context = context,
            method,
            query,
            bodyHash,
            xDate,
            shortDate,
            "cv",
            "cn-north-1",
            "visual.volcengineapi.com",
            contentType
        )

        val url = "$endpoint?$query"

        return Request.Builder()
            .url(url)
            .addHeader("Content-Type", contentType)
            .addHeader("Host", "visual.volcengineapi.com")
            .addHeader("X-Date", xDate)
            .addHeader("X-Content-Sha256", bodyHash)
            .addHeader("Authorization", authorization)
            .method(method, bodyBytes.toRequestBody(contentType.toMediaType()))
            .build()
    }
}
