/*
 * Manages the signed-in user by combining an OAuth client, a remote user API, a points repository
 * and a DataStore that holds one UserInfo record. Each flow below is derived from that stored
 * record. Login signs in with OAuth, sends a login request, and writes the returned user fields
 * into the DataStore. Logout and deletion each make one OAuth call and one server call, and only
 * then wipe the record through clearSession. RemoteRequestBuilder is initialised in the
 * constructor, before any request is built.
 */
package app.account2

import android.content.Context
import androidx.datastore.core.DataStore
import app.account.LoginProvider
import app.account.R
import app.account.UserInfo
import app.auth.UserAuthRepository
import auth.google.LoginResult
import auth.google.OAuthClient
import com.fenvaro.camera.beauty.subscribe.data.remote.RemoteTaskHistoryResult
import com.fenvaro.camera.beauty.subscribe.network.UserApi
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class AccountManager(
    private val context: Context,
    private val oauthClient: OAuthClient,
    private val userApi: UserApi,
    private val pointsRepository: PointsRepository,
    private val dailyCheckInRepository: PointsViewModel,
    private val subscribeCallback: LoginProvider,
    private val userPreferences: DataStore<UserInfo>,
) {
    init {
        // Runs on every construction, so every build*Request call below happens after init.
        RemoteRequestBuilder.init(context)
    }

    val userIdFlow: Flow<String> = userPreferences.data.map { it.userId }
    /**
     * A userId made only of whitespace still counts as logged in here, but deleteAccount rejects
     * it as blank.
     */
    val loggedInFlow: Flow<Boolean> = userIdFlow.map { it.isNotEmpty() }
    val pointsFlow: Flow<Int> = userPreferences.data.map { it.points }
    /**
     * Despite its name, this emits the stored token field.
     */
    val userNameFlow: Flow<String> = userPreferences.data.map { it.token }
    val userInfoFlow: Flow<UserRole> = userPreferences.data.map {
        UserRole(it.userId, it.googleId, it.name, it.avatar, it.email, it.points)
    }

    /**
     * Each points call here forwards to a PointsRepository method with a different name, such as
     * updatePoints to adjustPoints, so their behaviour is defined in that repository.
     */
    suspend fun updatePoints(delta: Int) = pointsRepository.adjustPoints(delta)

    suspend fun loadPoints() = pointsRepository.resetPoints()

    suspend fun checkInDaily() = pointsRepository.syncUserPoints()

    suspend fun claimDailyReward() = pointsRepository.grantPendingPoints()

    suspend fun addPoints(amount: Int) = pointsRepository.rewardAdVideo(amount)

    suspend fun addPointsForSource(source: String, amount: Int) = pointsRepository.purchasePoints(source, amount)

    suspend fun consumePoints(amount: Int) = pointsRepository.refundPoints(amount)

    suspend fun deleteAccount(): Result<Boolean> {
        // OAuth sign-out comes first, and only LoginResult.Valid lets deletion go on; both failure
        // branches produce the same message.
        val logoutResult = oauthClient.signOut(context).first()
        if (logoutResult != LoginResult.Valid) {
            val message = if (logoutResult is LoginResult.Error) {
                context.getString(R.string.platform_unknown_info)
            } else {
                context.getString(R.string.platform_unknown_info)
            }
            return Result.failure(Exception(message))
        }

        val userId = userPreferences.data.first().userId
        if (userId.isEmpty() || userId.isBlank()) {
            return Result.failure(Exception("userId is empty"))
        }

        // The delete call runs as a block inside refreshOnUnauthorized, which also receives the
        // API and the DataStore; its result provides isSuccess and data.
        val deleteResult = UserAuthRepository.refreshOnUnauthorized(
            context = context,
            api = userApi,
            dataStore = userPreferences,
        ) {
            // The id and timestamp are created inside the block, so each run of the block builds
            // its own.
            val requestId = UUID.randomUUID().toString()
            val request = RemoteRequestBuilder.buildDeleteUserRequest(
                requestId = requestId,
                userId = userId,
                timestamp = System.currentTimeMillis().toString(),
            )
            userApi.deleteUser(request)
        }
        val deleteData = deleteResult.data

        // Success needs all three: a successful result, non-null data, and deleted set to true. If
        // any fails, the OAuth sign-out has already happened but the local record is kept.
        if (!deleteResult.isSuccess || deleteData == null || !deleteData.deleted) {
            return Result.failure(Exception("Delete user failed"))
        }

        // Local state is cleared only after the server confirms the deletion, and subscribers are
        // refreshed after that.
        clearSession()
        subscribeCallback.refresh()
        return Result.success(true)
    }

    // Restores the stored user to its default instance and resets the daily check-in state.
    private suspend fun clearSession() {
        userPreferences.updateData { UserInfo.getDefaultInstance() }
        dailyCheckInRepository.reset()
    }

    /**
     * A cold flow, so each collection runs a new sign-in and emits exactly one Result. It uses the
     * context parameter, not the field, for the sign-in and the strings.
     */
    fun observeLogin(context: Context) = flow {
        val loginResult = oauthClient.signIn(context).first()

        val result = withContext(Dispatchers.IO) {
            // A sign-in that fails leaves the stored record as it was, unlike the server failures
            // below.
            if (loginResult !is LoginResult.Success) {
                return@withContext Result.failure(Exception(context.getString(R.string.loading_error)))
            }
            val userInfo = loginResult.info

            val requestId = UUID.randomUUID().toString()
            val request = RemoteRequestBuilder.buildLoginRequest(
                requestId = requestId,
                googleId = userInfo.googleId,
                appId = context.packageName.toString(),
                name = userInfo.name,
                avatar = userInfo.avatar,
                email = userInfo.email,
                loginPlatform = userInfo.loginPlatform,
                timestamp = System.currentTimeMillis().toString(),
            )
            val response = try {
                userApi.login(request)
            } catch (e: Exception) {
                // A network exception, an HTTP error or a bad body all wipe the stored session,
                // including any earlier user.
                clearSession()
                return@withContext Result.failure(Exception(context.getString(R.string.global_net_message)))
            }

            if (!response.isSuccessful) {
                clearSession()
                return@withContext Result.failure(Exception(context.getString(R.string.global_net_message)))
            }

            val body = response.body()
            // The body's head.code must be 200 as well as the HTTP status being successful.
            if (body == null || body.head.code != 200) {
                clearSession()
                return@withContext Result.failure(Exception(context.getString(R.string.loading_error_response)))
            }

            val data = body.data
            // Overwrites these seven fields and keeps every other field of the current record.
            userPreferences.updateData { currentPreferences ->
                currentPreferences.toBuilder()
                    .setGoogleId(data.googleId)
                    .setUserId(data.userId)
                    .setName(data.name)
                    .setAvatar(data.avatar)
                    .setEmail(data.email)
                    .setPoints(data.points)
                    .setToken(data.token)
                    .build()
            }
            // Runs only after the new user record has been written.
            pointsRepository.syncPointsLog()

            return@withContext Result.success(data.userId)
        }

        // loadAsync runs only on success, after the IO block has finished.
        if (result.isSuccess) {
            subscribeCallback.loadAsync()
        }
        emit(result)
    }.catch { throwable ->
        emit(Result.failure(throwable))
    }

    /**
     * Logs out: the server call comes first, then OAuth sign-out, then clearing the session. There
     * is no catch, so exceptions from signOut or the DataStore reach the collector.
     */
    fun observeSubscriptionState() = flow {
        val result = withContext(Dispatchers.IO) {
            val userId = userPreferences.data.first().userId
            val response = try {
                val requestId = UUID.randomUUID().toString()
                val request = RemoteRequestBuilder.buildLogoutRequest(
                    requestId = requestId,
                    userId = userId,
                    timestamp = System.currentTimeMillis().toString(),
                )
                userApi.logout(request)
            } catch (e: Exception) {
                // Any exception becomes null and is reported with the network message; OAuth
                // sign-out and local clearing are then skipped.
                null
            }

            val logoutData = if (response != null && response.isSuccessful) response.body()?.data else null
            if (logoutData == null || !logoutData.status) {
                return@withContext Result.failure(Exception(context.getString(R.string.global_net_message)))
            }
            val logoutResult = oauthClient.signOut(context).first()
            if (logoutResult != LoginResult.Valid) {
                val message = if (logoutResult is LoginResult.Error) {
                    context.getString(R.string.platform_unknown_info)
                } else {
                    context.getString(R.string.platform_unknown_info)
                }
                return@withContext Result.failure(Exception(message))
            }

            // Only reached after both the server logout and the OAuth sign-out succeed.
            clearSession()
            Result.success(true)
        }

        if (result.isSuccess) {
            subscribeCallback.refresh()
        }
        emit(result)
    }

    suspend fun queryTaskHistory(
        taskType: Int,
        pageNum: Int,
        pageSize: Int,
    ): RemoteTaskHistoryResult {
        val response = UserAuthRepository.refreshOnUnauthorized(
            context = context,
            api = userApi,
            dataStore = userPreferences,
        ) {
            // userId is read inside the block, so each run of the block uses the record as it is
            // at that moment.
            val userId = userPreferences.data.first().userId
            val requestId = UUID.randomUUID().toString()
            val request = RemoteRequestBuilder.buildQueryTaskHistoryRecordsRequest(
                requestId = requestId,
                userId = userId,
                days = 0,
                skip = pageNum * pageSize,
                limit = pageSize,
                platform = "",
                processType = taskType.toString(),
                status = "",
                timestamp = System.currentTimeMillis().toString(),
            )
            userApi.queryTaskHistoryRecords(request)
        }
        // Copies the four wrapper fields straight across; no exception handling is added here.
        return RemoteTaskHistoryResult(
            isSuccess = response.isSuccess,
            data = response.data,
            code = response.code,
            msg = response.msg,
        )
    }
}
