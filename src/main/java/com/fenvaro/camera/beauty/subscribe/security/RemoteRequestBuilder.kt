/*
 * Builds the request bodies for the user API calls, plus a request signature, by calling into a
 * native library that is loaded lazily on first use. Each public build method first runs
 * requireNativeLoaded, which goes through ensureNativeLoaded; the native call then returns the
 * finished request object. Loading tries the system loader first and, if init has stored a
 * context, falls back to ReLinker. The loaded flag and the context are shared volatile state. When
 * loading fails, the build methods throw, while buildSign logs the failure and returns an empty
 * string.
 */
package com.fenvaro.camera.beauty.subscribe.security

import android.content.Context
import android.util.Log
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInStatusRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DeleteUserRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetPointsLogRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetUserPointsRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LoginRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LogoutRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.QueryTaskHistoryRecordsRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.UpdatePointsRequest
import com.getkeepsafe.relinker.ReLinker

 object RemoteRequestBuilder {
    private const val TAG = "RemoteRequestBuilder"
    private const val LIB_NAME = "subscribe"
    /**
     * Set only after a loader succeeds and never reset. It is volatile so that the lock-free read
     * in ensureNativeLoaded sees a load finished on another thread.
     */
    @Volatile private var nativeLoaded = false
    /**
     * Read only by the ReLinker fallback. It stays null until init runs, and until then loading
     * relies on System.loadLibrary alone.
     */
    @Volatile private var appContext: Context? = null

     @JvmStatic
     fun init(context: Context) {
        // Keeps the application context rather than the caller's, so holding it in this singleton
        // does not keep an activity alive.
        appContext = context.applicationContext
    }

    @JvmStatic
    fun buildLoginRequest(
        requestId: String,
        googleId: String,
        appId: String,
        name: String,
        avatar: String,
        email: String,
        loginPlatform: String,
        timestamp: String,
    ): LoginRequest {
        // Must run before the native call, because an external function whose library is not
        // loaded cannot be linked. With this step, a load failure shows up as an
        // IllegalStateException instead.
        requireNativeLoaded()
        return nativeBuildLoginRequest(requestId, googleId, appId, name, avatar, email, loginPlatform, timestamp)
    }

    @JvmStatic
    fun buildLogoutRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): LogoutRequest {
        requireNativeLoaded()
        return nativeBuildLogoutRequest(requestId, userId, timestamp)
    }

    @JvmStatic
    fun buildDeleteUserRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): DeleteUserRequest {
        requireNativeLoaded()
        return nativeBuildDeleteUserRequest(requestId, userId, timestamp)
    }

    @JvmStatic
    fun buildGetUserPointsRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): GetUserPointsRequest {
        requireNativeLoaded()
        return nativeBuildGetUserPointsRequest(requestId, userId, timestamp)
    }

    @JvmStatic
    fun buildDailyCheckInRequest(
        requestId: String,
        userId: String,
        orderId: String,
        timestamp: String,
    ): DailyCheckInRequest {
        requireNativeLoaded()
        return nativeBuildDailyCheckInRequest(requestId, userId, orderId, timestamp)
    }

    @JvmStatic
    fun buildDailyCheckInStatusRequest(
        requestId: String,
        userId: String,
        orderId: String,
        timestamp: String,
    ): DailyCheckInStatusRequest {
        requireNativeLoaded()
        return nativeBuildDailyCheckInStatusRequest(requestId, userId, orderId, timestamp)
    }

    @JvmStatic
    fun buildUpdatePointsRequest(
        requestId: String,
        userId: String,
        pointsChange: Int,
        pointsType: String,
        timestamp: String,
    ): UpdatePointsRequest {
        requireNativeLoaded()
        return nativeBuildUpdatePointsRequest(requestId, userId, pointsChange, pointsType, timestamp)
    }

    @JvmStatic
    fun buildPointsLogRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): GetPointsLogRequest {
        requireNativeLoaded()
        return nativeBuildPointsLogRequest(requestId, userId, timestamp)
    }

    fun buildQueryTaskHistoryRecordsRequest(
        requestId: String,
        userId: String,
        days: Int,
        skip: Int,
        limit: Int,
        platform: String,
        processType: String,
        status: String,
        timestamp: String,
    ): QueryTaskHistoryRecordsRequest {
        requireNativeLoaded()
        return nativeBuildQueryTaskHistoryRecordsRequest(
            requestId,
            userId,
            days,
            skip,
            limit,
            platform,
            processType,
            status,
            timestamp,
        )
    }

    /**
     * Builds the request signature natively.
     * Returns an empty string when the native library is unavailable or signing fails.
     */
    @JvmStatic
    fun buildSign(requestId: String, timestamp: String): String {
        // Unlike the build methods, signing does not throw when loading fails; callers get an
        // empty string instead.
        if (!ensureNativeLoaded()) {
            Log.e(TAG, "buildSign fallback: native lib unavailable")
            return ""
        }
        return runCatching {
            // runCatching catches any Throwable from the native side, including errors, so a
            // signing failure is logged and gives the same empty result.
            nativeBuildSign(requestId, timestamp)
        }.onFailure {
            Log.e(TAG, "nativeBuildSign failed", it)
        }.getOrDefault("")
    }

    private fun requireNativeLoaded() {
        // The lazy message block throws its own IllegalStateException, so callers see this message
        // whenever neither loader succeeds.
        check(ensureNativeLoaded()) {
            throw IllegalStateException("libsubscribe.so is unavailable on this device")
        }
    }

    private fun ensureNativeLoaded(): Boolean {
        // Fast path without locking once a load has succeeded. A failed load is not remembered, so
        // each later call retries both loaders.
        if (nativeLoaded) return true
        synchronized(this) {
            // Checked again under the lock so that two threads racing past the first check load
            // the library only once.
            if (nativeLoaded) return true
            // System.loadLibrary maps the name to libsubscribe.so. Its errors, such as
            // UnsatisfiedLinkError, are captured here instead of thrown.
            val loaded = runCatching { System.loadLibrary(LIB_NAME) }
            if (loaded.isSuccess) {
                nativeLoaded = true
                return true
            }
            loaded.exceptionOrNull()?.let {
                Log.w(TAG, "System.loadLibrary($LIB_NAME) failed, try ReLinker", it)
            }
            // Fall back to ReLinker when the system loader fails
            appContext?.let { ctx ->
                runCatching {
                    // ReLinker needs a Context, so this fallback is skipped when init was never
                    // called. On success it sets the shared flag that is returned below.
                    ReLinker.loadLibrary(ctx, LIB_NAME)
                }.onSuccess { nativeLoaded = true }
                    .onFailure { Log.e(TAG, "ReLinker.loadLibrary($LIB_NAME) failed", it) }
            }
            // False when both loaders failed or when no context was set, because the shared flag,
            // not a local result, decides the answer.
            return nativeLoaded
        }
    }

    /**
     * Implemented in the native library; each external call relies on the public wrapper that
     * invokes it having loaded the library first.
     */
    @JvmStatic
    private external fun nativeBuildLoginRequest(
        requestId: String,
        googleId: String,
        appId: String,
        name: String,
        avatar: String,
        email: String,
        loginPlatform: String,
        timestamp: String,
    ): LoginRequest

    @JvmStatic
    private external fun nativeBuildLogoutRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): LogoutRequest

    @JvmStatic
    private external fun nativeBuildDeleteUserRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): DeleteUserRequest

    @JvmStatic
    private external fun nativeBuildGetUserPointsRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): GetUserPointsRequest

    @JvmStatic
    private external fun nativeBuildDailyCheckInRequest(
        requestId: String,
        userId: String,
        orderId: String,
        timestamp: String,
    ): DailyCheckInRequest

    @JvmStatic
    private external fun nativeBuildDailyCheckInStatusRequest(
        requestId: String,
        userId: String,
        orderId: String,
        timestamp: String,
    ): DailyCheckInStatusRequest

    @JvmStatic
    private external fun nativeBuildUpdatePointsRequest(
        requestId: String,
        userId: String,
        pointsChange: Int,
        pointsType: String,
        timestamp: String,
    ): UpdatePointsRequest

    @JvmStatic
    private external fun nativeBuildPointsLogRequest(
        requestId: String,
        userId: String,
        timestamp: String,
    ): GetPointsLogRequest

    private external fun nativeBuildQueryTaskHistoryRecordsRequest(
        requestId: String,
        userId: String,
        days: Int,
        skip: Int,
        limit: Int,
        platform: String,
        processType: String,
        status: String,
        timestamp: String,
    ): QueryTaskHistoryRecordsRequest

    /**
     * Receives the same requestId and timestamp the caller passes to buildSign; any exception it
     * throws is caught in buildSign, not here.
     */
    @JvmStatic
    private external fun nativeBuildSign(requestId: String, timestamp: String): String
}
