/*
 * Wraps another converter factory, Gson by default. Request bodies are converted exactly as the
 * delegate does. Each decoded response is checked: a ResponseData whose head code is not 200
 * becomes an ApiException thrown from conversion, so the caller sees the failure in place of a
 * result.
 */
package network.auth

import app.error.ApiException
import com.fenvaro.camera.beauty.subscribe.data.remote.response.ResponseData
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

class ResponseUnwrapCallAdapterFactory(
    private val delegate: Converter.Factory = GsonConverterFactory.create()
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return delegate.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // When the delegate has no converter for this type, returning null lets Retrofit try the
        // next registered factory.
        val delegateConverter = delegate.responseBodyConverter(
            type,
            annotations,
            retrofit
        ) ?: return null

        return Converter<ResponseBody, Any?> { body ->
            val array = delegateConverter.convert(body)
            // Values of any other type skip the code check and are returned exactly as decoded.
            val responseData = array as? ResponseData<*>

            if (responseData != null && responseData.head.code != 200) {
                throw ApiException(
                    code = responseData.head.code,
                    msg = responseData.head.msg
                )
            }

            // The body can only be read once, so the already converted value is returned
            array
        }
    }
}
