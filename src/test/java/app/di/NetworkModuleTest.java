/*
 * Checks that the Retrofit instance from NetworkModule decodes a JSON envelope by reading its head
 * block. The test asks Retrofit directly for the converter of ResponseData<Head> and passes it raw
 * bodies, so no HTTP call is made. A head code of 200 yields the parsed data. A 401 head surfaces
 * as ApiException carrying the head's code and message.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.error.ApiException;
import com.fenvaro.camera.beauty.subscribe.data.remote.response.Head;
import com.fenvaro.camera.beauty.subscribe.data.remote.response.ResponseData;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {
    /**
     * Wraps a JSON string as a response body with the application/json media type, which is the
     * input the converter receives.
     */
    private static ResponseBody json(String s) {
        return ResponseBody.create(MediaType.get("application/json"), s);
    }

    @Test
    public void userApiRetrofitUnwrapsOkHeadAndRaisesApiExceptionOtherwise() throws Exception {
        Retrofit retrofit = NetworkModule.INSTANCE.provideRetrofit(new OkHttpClient());
        // The anonymous TypeToken subclass keeps the generic argument, so Retrofit picks a
        // converter for ResponseData<Head> rather than for the raw type.
        Type type = new TypeToken<ResponseData<Head>>() {}.getType();
        Converter<ResponseBody, ResponseData<Head>> converter =
                retrofit.responseBodyConverter(type, new Annotation[0]);

        ResponseData<Head> ok = converter.convert(json(
                "{\"head\":{\"code\":200,\"msg\":\"ok\"},\"data\":{\"code\":7,\"msg\":\"x\"}}"));
        // The data block reuses the Head shape, so code 7 proves the value was decoded from the
        // data field and not from head.
        assertEquals(7, ok.getData().getCode());

        try {
            converter.convert(json("{\"head\":{\"code\":401,\"msg\":\"token expired\"},\"data\":null}"));
            // Runs only if convert returned normally, turning a missing exception into a test
            // failure.
            fail("head code 401 must fail the call");
        } catch (ApiException e) {
            assertEquals(401, e.getCode());
            assertEquals("token expired", e.getMessage());
        }
    }
}
