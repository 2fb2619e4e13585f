/*
 * Talks to a remote task service over HTTP: it submits image-processing tasks as signed JSON,
 * polls for their status until result URLs appear, and downloads images with retries. One shared
 * instance holds one OkHttpClient and one Moshi, which the submit and query calls both use, while
 * downloadImage builds its own client with shorter timeouts. postSyncTask ties the pieces
 * together. It calls postAsyncTask, reports the task id through onPosted, then calls
 * queryAsyncTask again and again, each time with a fresh request id, timestamp and signature,
 * until it gets a final status or time runs out. Network failures come back to the caller as
 * Result, PostStatus or QueryStatus values.
 */
package com.fenvaro.media.ai.remote.distributor

import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from getInstance, and all callers share one
 * client and one Moshi.
 */
class Distributor private constructor() {
    /**
     * DISTRIBUTOR_ADDRESS is a getter, so the system property is read on every request and a
     * change to it applies from the next call; without the property the default address is used.
     */
    companion object {
        // 这里修改私有分发平台接入地址 Local or Public
        private val DISTRIBUTOR_ADDRESS get() = System.getProperty("backend.agent.distributor.example", "https://agent.distributor.example")
        private const val FUNC_POST_TASK = "/photo/task/process"
        private const val FUNC_QUERY = "/photo/task/query"

        private const val PROMPT_BEAUTY = "\n" +
                "                Clean up this image, keeping the exact same original appearance, colors, lighting, composition and style.\n" +
                "Do not alter facial features, face shape, expressions, clothing, hair, glasses, or any elements.\n" +
                "Preserve full originality with maximum sharpness and cleanliness, no changes to face volume or proportions.\n" +
                "\n" +
                "Only minimal skin refinement: reduce redness and blemishes slightly, even skin tone gently while retaining all natural skin texture, visible pores, and fine lines.\n" +
                "No skin smoothing, no facial contouring, no jawline adjustment, no face slimming or plumping.\n" +
                "Keep the original expression, pose, hairstyle and outfit completely unchanged.\n" +
                "Enhance clarity and sharpness, lifelike colors, no over-editing, no plastic or silicone look.\n" +
                "            "
        private const val PROMPT_ENHANCE = "\n" +
                "                Clean up this image, remove noise and artifacts, sharpen details especially the face, hair, clothing textures and background logos, enhance clarity and visibility, upscale to ultra HD quality while keeping the exact same original appearance, colors, lighting, composition and style. Do not alter facial features, expressions, clothing or any elements - preserve full originality with maximum sharpness and cleanliness.No replacements, no alterations, no new objects, no layout shifts. Preserve all original elements exactly as they are, including positions, shapes, and arrangement.\n" +
                "            "
        private const val KXPW = ""

        private const val TAG = "DistributorRepository"

        /**
         * Counts only consecutive QueryStatus.Error results in postSyncTask; a Pending reply
         * resets the count, so polling ends after 100 errors in a row.
         */
        private const val MAX_QUERY_TIMES = 100
        private const val TICK_INTERVAL = 200L
        /**
         * In minutes. It is both the read timeout of the shared client and the total polling
         * window of postSyncTask, 30 × 60 × 1000 = 1,800,000 ms.
         */
        private const val MAX_TIMEOUT_DURATION = 30

        // 错误码定义（复用Status.Error的code字段）
        private const val ERROR_CODE_PARSE = -6          // 解析请求失败
        /**
         * These negative codes stay apart from HTTP status codes, which queryAsyncTask passes
         * through unchanged in QueryStatus.Error.
         */
        private const val ERROR_CODE_EMPTY_BODY = -7     // 响应体为空
        private const val ERROR_CODE_EMPTY_RESULT = -8   // 结果URL为空

        @Volatile
        private var instance: Distributor? = null

        @JvmStatic
        fun getInstance(): Distributor {
            // Fast path without locking once the instance exists. The second null check inside the
            // lock stops two racing threads from both creating an instance.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: Distributor().also { instance = it }
            }
        }
    }

    /**
     * The read timeout is MAX_TIMEOUT_DURATION minutes, so a single submit or query call may block
     * up to 30 minutes before failing with an IOException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(MAX_TIMEOUT_DURATION.toLong(), TimeUnit.MINUTES)
        .build()

    /**
     * KotlinJsonAdapterFactory lets Moshi map Kotlin classes such as PostRequest and GetResponse
     * by reflection, including nullable properties.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Tries up to maxRetry GETs. A successful non-empty body returns at once and a non-2xx code
     * below 500 fails at once; 5xx replies, empty bodies and IOExceptions are retried. With
     * maxRetry of 0 the loop never runs and the fallback message is returned.
     */
    suspend fun downloadImage(imageUrl: String, maxRetry: Int = 3): Result<ByteArray> =
        withContext(Dispatchers.IO) {
            // This local client shadows the shared one, so a stalled image download fails after 60
            // seconds of silence instead of 30 minutes.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) // 连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)    // 读取超时时间（建议比连接超时长）
                .build()

            var retryCount = 0
            var lastError: Exception? = null

            while (retryCount < maxRetry) {
                try {
                    // The first attempt runs without waiting. With the default maxRetry of 3,
                    // attempt 2 waits 1000 shl 0 = 1000 ms and attempt 3 waits 1000 shl 1 = 2000
                    // ms.
                    if (retryCount > 0) {
                        // 指数退避重试延迟 (1s, 2s, 4s...)
                        val delayTime = 1000L shl (retryCount - 1)
                        Log.w(TAG, "Retry download, attempt=${retryCount + 1}, delay=${delayTime}ms")
                        delay(delayTime)
                    }

                    val request = Request.Builder()
                        .url(imageUrl)
                        .build()

                    // use closes the response even when the block returns early from withContext.
                    client.newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            val bytes = response.body?.bytes()
                            if (bytes != null && bytes.isNotEmpty()) {
                                return@withContext Result.success(bytes)
                            }
                            // A 2xx reply with a null or zero-length body counts as retryable and
                            // is kept as the error in case no later attempt succeeds.
                            lastError = Exception("Empty body, code=${response.code}")
                        } else {
                            // isSuccessful means 200–299, so 3xx and 4xx codes take the first
                            // branch and only 500 and above are retried.
                            when {
                                // 非 5xx 错误，直接返回，不重试
                                response.code < 500 -> {
                                    return@withContext Result.failure(Exception("Client error: ${response.code}"))
                                }

                                // 5xx 服务端错误，进行重试
                                response.code >= 500 -> {
                                    lastError = Exception("Server error: ${response.code}")
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Only IOException is caught here; any other exception from building or
                    // running the request leaves downloadImage.
                    Log.e(TAG, "Download attempt ${retryCount + 1} failed", e)
                    lastError = e
                }
                retryCount++
            }

            // lastError holds the cause from the last failed attempt; the generic message is used
            // only when no attempt ran.
            return@withContext Result.failure(
                lastError ?: Exception("Download failed after $maxRetry attempts")
            )
        }

    /**
     * 提交生图任务
     */
    suspend fun postAsyncTask(task: Task): PostStatus = withContext(Dispatchers.IO) {
        // Checked before any network work: task.auth becomes the Bearer token and task.sign goes
        // into the body, so both must be non-empty.
        if (task.auth.isNullOrEmpty() || task.sign.isNullOrEmpty())
            return@withContext PostStatus.Error(errorCode = -1, message = "Invalid auth or sign")
        try {
            val postRequest = PostRequest(
                userId = task.userId,
                requestId = task.requestId,
                thirdPlatform = task.aiProvider,
                model = task.model,
                operationType = task.operationType.toString(),
                processType = task.processType.toString(),
                prompt = task.prompt,
                imageUrls = task.images,
                aspectRatio = task.aspect,
                quality = "basic",
                costPoints = task.pointsCost,
                ts = task.timestamp.toString(),
                sign = task.sign,
                kxpw = KXPW,
            )
            val postRequestString = moshi.adapter(PostRequest::class.java).toJson(postRequest)

            val request = Request.Builder()
                .url(DISTRIBUTOR_ADDRESS + FUNC_POST_TASK)
                .addHeader("Authorization", "Bearer ${task.auth}")
                .post(postRequestString.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()

            // 执行网络请求
            client.newCall(request).execute().use { response ->
                if (response.code != 200)
                    // Any code other than exactly 200, including other 2xx codes, comes back with
                    // the HTTP code as errorCode and the reason phrase as message.
                    return@withContext PostStatus.Error(
                        errorCode = response.code,
                        message = response.message
                    )
                val responseBody = response.body
                    ?: return@withContext PostStatus.Error(errorCode = -1, message = "No response body!")
                val body = responseBody.string()
                if (body.isEmpty() && body.isBlank())
                    return@withContext PostStatus.Error(errorCode = -1, message = "Empty response body!")
                // Malformed JSON makes fromJson throw, which lands in the catch below as code -1.
                // A null result or a response without data is reported as an empty body.
                val postResponse = moshi.adapter(PostResponse::class.java)
                    .fromJson(body)
                postResponse?.data?.let {
                    return@withContext PostStatus.Success(it.taskId)
                } ?: return@withContext PostStatus.Error(errorCode = -1, message = "Empty response body!")
            }
        } catch (e: Throwable) {
            // Catching Throwable turns every failure in the block, parse errors included, into
            // PostStatus.Error with code -1.
            Log.d(TAG, e.toString())
            return@withContext PostStatus.Error(errorCode = -1, message = e.message ?: "unknown error")
        }
    }

    /**
     * 同步执行任务，并返回执行结果
     */
    suspend fun postSyncTask(
        task: Task,
        onPosted: suspend (taskId: String) -> Unit = {},
        sign: (String, Long) -> String
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        val postStatus = postAsyncTask(task)
        // Any PostStatus other than Success becomes one generic failure here, whatever its code or
        // message.
        if (postStatus !is PostStatus.Success)
            return@withContext Result.failure<List<String>>(Exception("Post Sync Task failed"))
        // onPosted runs once, after submission and before the first query, so the caller can
        // record the task id even if polling later fails or times out.
        onPosted(postStatus.taskId)

        val startTime = System.currentTimeMillis()
        val timeoutMillis = 1000L * 60 * MAX_TIMEOUT_DURATION
        var queryTimes = 0
        while (System.currentTimeMillis() - startTime < timeoutMillis) {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - startTime
            // Polling slows down as the task ages: every 5 s during the first 30 s, every 10 s up
            // to 2 min, then every 20 s. For example, at 45 s elapsed the next wait is 10 s.
            val delayTime = when {
                elapsedTime < 30 * 1000L -> 5 * 1000L
                elapsedTime < 120 * 1000L -> 10 * 1000L
                else -> 20 * 1000L
            }
            // The wait comes before the query, so the first status check happens about 5 s after
            // submission.
            delay(delayTime)
            // task.sign only has to be non-empty here; each query is signed by the sign callback
            // instead.
            if (task.auth.isNullOrEmpty() || task.sign.isNullOrEmpty())
                return@withContext Result.failure<List<String>>(Exception("Invalid auth or sign"))

            // Each query gets a new request id and timestamp, and the callback signs exactly that
            // pair, so the signature matches the ts sent in GetRequest.
            val requestId = UUID.randomUUID().toString()
            val timestamp = System.currentTimeMillis()
            val queryResult = queryAsyncTask(
                requestId,
                task.userId,
                postStatus.taskId,
                task.auth,
                sign(requestId, timestamp),
                timestamp
            )

            // Completed and TaskFailed end polling. Error only counts toward MAX_QUERY_TIMES, so
            // passing network or HTTP failures keep the loop going.
            when (queryResult) {
                is QueryStatus.Completed ->
                    return@withContext Result.success(queryResult.imageUrls)

                is QueryStatus.TaskFailed ->
                    return@withContext Result.failure<List<String>>(Exception("Do Task failed!"))

                is QueryStatus.Pending -> queryTimes = 0

                is QueryStatus.Error -> {
                    ++queryTimes
                    if (queryTimes >= MAX_QUERY_TIMES)
                        return@withContext Result.failure<List<String>>(Exception("Query Task failed!"))
                }
            }
        }
        // Reached only when the 30-minute window runs out without a final status.
        Result.failure<List<String>>(Exception("Query Task failed!"))
    }

    /**
     * 轮询任务状态和结果
     */
    suspend fun queryAsyncTask(
        requestId: String,
        userId: String,
        taskId: String,
        auth: String,
        sign: String,
        timestamp: Long,
    ): QueryStatus = withContext(Dispatchers.IO) {
        // postSyncTask builds this request anew for every poll; only requestId, ts and sign change
        // between calls.
        val getRequest = GetRequest(
            requestId = requestId,
            userId = userId,
            taskId = taskId,
            ts = timestamp.toString(),
            sign = sign,
            kxpw = KXPW,
        )

        val getRequestString = moshi.adapter(GetRequest::class.java).toJson(getRequest)
        // The query is sent as a POST with a JSON body and the Bearer token, the same shape as a
        // submission.
        val request = Request.Builder()
            .url(DISTRIBUTOR_ADDRESS + FUNC_QUERY)
            .addHeader("Authorization", "Bearer $auth")
            .post(getRequestString.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

        try {
            // Execution and JSON parsing both sit inside the try, so timeouts and malformed JSON
            // become Error(-1), which postSyncTask retries.
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string()

            // 分5个层级判断请求状态
            return@withContext when {
                // Checks run in order: HTTP code first, then body presence, then parsing, then the
                // task status inside data.
                response.code != 200 -> QueryStatus.Error(response.code, "HTTP ${response.code}")
                responseBody.isNullOrEmpty() -> QueryStatus.Error(
                    ERROR_CODE_EMPTY_BODY,
                    "Response body is empty"
                )

                else -> {
                    val getResponse = moshi.adapter(GetResponse::class.java).fromJson(responseBody)
                        ?: return@withContext QueryStatus.Error(ERROR_CODE_PARSE, "Parse response failed")

                    // A null data block, or any status other than COMPLETED and ERROR, counts as
                    // Pending, so postSyncTask keeps polling.
                    when (getResponse.data?.status) {
                        // Blank URLs are filtered out. A null URL list, or one of blank URLs only,
                        // turns a completed task into TaskFailed.
                        Status.COMPLETED -> {
                            // For example, ["", "u1"] yields Completed(["u1"]), while [""] yields
                            // TaskFailed with code -8.
                            getResponse.data?.resultImageUrls
                                ?.filter { it.isNotEmpty() }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { QueryStatus.Completed(it) }
                                ?: QueryStatus.TaskFailed(ERROR_CODE_EMPTY_RESULT, "Result URLs is empty")
                        }

                        // The failure code and message come from the response head, not from data;
                        // a missing message becomes Unknown error.
                        Status.ERROR ->
                            QueryStatus.TaskFailed(
                                getResponse.head.code,
                                getResponse.head.msg ?: "Unknown error"
                            )

                        else -> QueryStatus.Pending
                    }
                }
            }
        } catch (e: Exception) {
            // The exception itself is dropped; only the fixed code -1 and message reach the
            // caller.
            QueryStatus.Error(-1, "NetWork Error")
        }
    }

}
