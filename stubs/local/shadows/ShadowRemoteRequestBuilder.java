// Stand-in for the native request signer libsubscribe.so (RemoteRequestBuilder's external
// methods; the .so can't load on the JVM): a Robolectric shadow, registered in
// src/test/resources/robolectric.properties for the tests and the start command. It builds each
// request from its arguments as the native side does and signs it with
// sign = SHA-256 hex of "<request_id>:<ts>"; kxpw stays empty (the native key is not here).
// local.backend.UserBackend checks that signature.
package local.shadows;

import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInStatusRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DeleteUserRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetPointsLogRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetUserPointsRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LoginRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LogoutRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.QueryTaskHistoryRecordsRequest;
import com.fenvaro.camera.beauty.subscribe.data.remote.request.UpdatePointsRequest;
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * sign hashes the UTF-8 bytes of the joined string and writes each byte as two lowercase hex
 * digits, giving 64 characters. Each builder passes its own timestamp both into the request and
 * into sign, so a body's ts always matches what was signed. ensureNativeLoaded reports true, so
 * callers go on to these builders.
 */
@Implements(RemoteRequestBuilder.class)
public class ShadowRemoteRequestBuilder {
    public static String sign(String requestId, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((requestId + ":" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The library counts as loaded: its builders below stand in for it. */
    @Implementation
    protected boolean ensureNativeLoaded() {
        return true;
    }

    @Implementation
    protected static LoginRequest nativeBuildLoginRequest(String requestId, String googleId,
            String appId, String name, String avatar, String email, String loginPlatform,
            String timestamp) {
        return new LoginRequest(requestId, googleId, appId, name, avatar, email, loginPlatform,
                timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected static LogoutRequest nativeBuildLogoutRequest(String requestId, String userId,
            String timestamp) {
        return new LogoutRequest(requestId, userId, timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected static DeleteUserRequest nativeBuildDeleteUserRequest(String requestId,
            String userId, String timestamp) {
        return new DeleteUserRequest(requestId, userId, timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected static GetUserPointsRequest nativeBuildGetUserPointsRequest(String requestId,
            String userId, String timestamp) {
        return new GetUserPointsRequest(requestId, userId, timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected static DailyCheckInRequest nativeBuildDailyCheckInRequest(String requestId,
            String userId, String orderId, String timestamp) {
        return new DailyCheckInRequest(requestId, userId, orderId, timestamp,
                sign(requestId, timestamp), "");
    }

    @Implementation
    protected static DailyCheckInStatusRequest nativeBuildDailyCheckInStatusRequest(
            String requestId, String userId, String orderId, String timestamp) {
        return new DailyCheckInStatusRequest(requestId, userId, orderId, timestamp,
                sign(requestId, timestamp), "");
    }

    @Implementation
    protected static UpdatePointsRequest nativeBuildUpdatePointsRequest(String requestId,
            String userId, int pointsChange, String pointsType, String timestamp) {
        return new UpdatePointsRequest(requestId, userId, pointsChange, pointsType, timestamp,
                sign(requestId, timestamp), "");
    }

    @Implementation
    protected static GetPointsLogRequest nativeBuildPointsLogRequest(String requestId,
            String userId, String timestamp) {
        return new GetPointsLogRequest(requestId, userId, timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected QueryTaskHistoryRecordsRequest nativeBuildQueryTaskHistoryRecordsRequest(
            String requestId, String userId, int days, int skip, int limit, String platform,
            String processType, String status, String timestamp) {
        return new QueryTaskHistoryRecordsRequest(requestId, userId, days, skip, limit, platform,
                processType, status, timestamp, sign(requestId, timestamp), "");
    }

    @Implementation
    protected static String nativeBuildSign(String requestId, String timestamp) {
        return sign(requestId, timestamp);
    }
}
