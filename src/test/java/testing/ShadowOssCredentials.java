package testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.fenvaro.media.ai.remote.distributor.OssUploader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * For the tests only: the app's own OSS uploader (getDefaultOssUploader, as OssImageUploader gets it)
 * with test credentials in place of the app's withheld key, whose placeholder leaves a control
 * character in the Authorization header that OkHttp refuses before sending. The local bucket judges
 * no signature.
 */
@Implements(className = "com.fenvaro.media.ai.remote.distributor.OssUploader$Companion")
public class ShadowOssCredentials {
    @RealObject private Object real;

    @Implementation
    protected OssUploader getDefaultOssUploader(Context context) throws ReflectiveOperationException {
        OssUploader uploader = reflector(Original.class, real).getDefaultOssUploader(context);
        java.lang.reflect.Field credentials = OssUploader.class.getDeclaredField("credentialProvider");
        credentials.setAccessible(true);
        credentials.set(uploader, new OSSPlainTextAKSKCredentialProvider("test-key-id", "test-key-secret"));
        return uploader;
    }

    @ForType(className = "com.fenvaro.media.ai.remote.distributor.OssUploader$Companion")
    public interface Original {
        @Direct
        OssUploader getDefaultOssUploader(Context context);
    }
}
