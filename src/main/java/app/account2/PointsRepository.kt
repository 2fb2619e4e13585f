/*
 * Keeps the user's point balance in local preferences in step with a remote points service.
 * Purchases are first written to a local log through the DAO and then sent to the server; records
 * the server did not confirm stay unsynced until syncPointsLog either marks them or resends them.
 * Every remote call is wrapped in UserAuthRepository.refreshOnUnauthorized and uses a request from
 * RemoteRequestBuilder, which is initialised when the repository is constructed. Points can also
 * be frozen locally and later returned or dropped.
 */
package app.account2

import android.content.Context
import app.auth.UserAuthRepository
import com.fenvaro.camera.beauty.subscribe.data.dao.PointsPurchaseDao
import collage.points.PointsPurchaseRecord
import com.fenvaro.camera.beauty.subscribe.network.UserApi
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder
import preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.util.UUID

class PointsRepository(
    private val context: Context,
    private val userApi: UserApi,
    private val pointsPurchaseDao: PointsPurchaseDao,
    private val userPreferences: UserPreferences,
) {


    companion object {

    }

    init {
        // RemoteRequestBuilder is initialised here, so every build*Request call in the methods
        // below runs after it.
        RemoteRequestBuilder.init(context)
    }


    /**
     * 获取当前用户id
     */
    private suspend fun fetchUserId(): String {
        return userPreferences.data.first().userId
    }

    /**
     * 获取当前用户积分
     */
    private suspend fun fetchUserPoints(): Int {
        return userPreferences.data.first().points
    }

    private suspend fun setPoints(points: Int) {
        userPreferences.updateData {
            it.toBuilder().setPoints(points).build()
        }
    }

    /**
     * 从当前积分中扣除指定数量，并记为冻结积分
     */
    suspend fun adjustPoints(amount: Int) {
        // Moves the amount from the balance into frozenPoints in one update. frozenPoints is
        // overwritten, not added to. For example, with 100 points and an amount of 30, the result
        // is 70 points and 30 frozen. A second call before grant or reset replaces the first
        // frozen amount.
        userPreferences.updateData {
            it.toBuilder()
                .setPoints(fetchUserPoints() - amount)
                .setFrozenPoints(amount)
                .build()
        }
    }

    /**
     * 将冻结积分退回到当前积分，然后同步服务器积分
     */
    suspend fun grantPendingPoints() {
        val info = userPreferences.data.first()
        val pending = info.frozenPoints
        // The balance changes only when something is frozen. For example, 70 points with 30 frozen
        // becomes 100 points and 0 frozen.
        if (pending > 0) {
            userPreferences.updateData {
                it.toBuilder()
                    .setPoints(fetchUserPoints() + pending)
                    .setFrozenPoints(0)
                    .build()
            }
        }
        // Runs whether or not anything was returned, so the server's balance can overwrite the
        // locally restored one.
        syncUserPoints()
    }

    /**
     * 清空冻结积分
     */
    suspend fun resetPoints() {
        // Drops the frozen amount without adding it back, so the points taken by adjustPoints stay
        // taken.
        userPreferences.updateData {
            it.toBuilder().setFrozenPoints(0).build()
        }
    }

    /**
     * 调用服务器更新用户积分
     * @param requestId 请求ID
     * @param points 积分
     * @param pointType 更新类型
     */
    private suspend fun updatePoints(requestId: String, points: Int, pointType: String): Boolean {
        val response = UserAuthRepository.refreshOnUnauthorized(context, userApi, userPreferences) {
            val userId = fetchUserId()
            val timestamp = System.currentTimeMillis().toString()
            val request = RemoteRequestBuilder.buildUpdatePointsRequest(
                requestId, userId, points, pointType, timestamp
            )
            userApi.updatePoints(request)
        }
        // A missing body or a failed response returns false without touching the log record, so a
        // purchase stays unsynced for syncPointsLog.
        val body = response.data ?: return false
        if (!response.isSuccess) {
            return false
        }
        // On success the log record with this requestId is marked synced, and the local balance is
        // replaced with the server's user.points instead of being adjusted locally.
        pointsPurchaseDao.markSynced(requestId = requestId, synced = true)
        setPoints(body.user.points)
        return true
    }


    /**
     * 用户观看广告奖励
     */
    suspend fun rewardAdVideo(points: Int): Boolean {
        val requestId = UUID.randomUUID().toString()
        return updatePoints(requestId, points, "AD_VIDEO")
    }

    /**
     * 用户消费
     */
    suspend fun purchasePoints(orderId: String, points: Int): Boolean {
        // The order id is used as both the log key and the server requestId, so syncPointsLog can
        // later match the two.
        val userId = fetchUserId()
        val record = PointsPurchaseRecord(
            orderId = orderId,
            userId = userId,
            type = "BUY",
            points = points,
            createAt = System.currentTimeMillis()
        )
        val localSaved = pointsPurchaseDao.insertRecord(record) > 0
        val remoteOk = updatePoints(orderId, points, "BUY")
        // Returns true if the server accepted the purchase. Otherwise it returns whether the local
        // insert returned a positive row id, so a purchase saved only locally still reports
        // success.
        if (remoteOk) return true
        return localSaved
    }

    /**
     * 用户消费失败时的积分退回
     */
    suspend fun refundPoints(points: Int): Boolean {
        val requestId = UUID.randomUUID().toString()
        return updatePoints(requestId, points, "RETURN_FAILED")
    }


    /**
     * 一次性同步所有未同步请求
     */
    suspend fun syncPointsLog() {
        // Each unsynced local record is checked against the server's log: a record found there by
        // requestId is only marked synced, and any other record is resent with its stored type. An
        // empty list returns early with no network call.
        val pendingRecords = pointsPurchaseDao.getUnsyncedRecords()
        if (pendingRecords.isEmpty()) {
            return
        }
        val response =
            UserAuthRepository.refreshOnUnauthorized(context, userApi, userPreferences) {
                val userId = fetchUserId()
                val requestId = UUID.randomUUID().toString()
                val timestamp = System.currentTimeMillis().toString()
                val request = RemoteRequestBuilder.buildPointsLogRequest(
                    requestId, userId, timestamp
                )
                userApi.getPointsLog(request)
            }
        val body = response.data
        // If the log fetch fails, every pending record stays unsynced for the next call.
        if (!response.isSuccess || body == null) {
            return
        }
        val remoteSet = body.associateBy { it.requestId }
        pendingRecords.forEach { record ->
            if (remoteSet.containsKey(record.orderId)) {
                pointsPurchaseDao.markSynced(requestId = record.orderId, synced = true)
            } else {
                // The result is ignored, so a failed resend leaves that record unsynced and the
                // loop goes on to the next record.
                updatePoints(
                    requestId = record.orderId,
                    points = record.points,
                    pointType = record.type
                )
            }
        }
    }

    /**
     * 从服务器同步积分，仅在用户id一致时更新本地积分
     */
    suspend fun syncUserPoints() {
        // The request and the preference write both run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val response =
                UserAuthRepository.refreshOnUnauthorized(context, userApi, userPreferences) {
                    val requestId = UUID.randomUUID().toString()
                    val userId = fetchUserId()
                    val timestamp = System.currentTimeMillis().toString()
                    val request = RemoteRequestBuilder.buildGetUserPointsRequest(
                        requestId, userId, timestamp
                    )
                    userApi.getUserPoints(request)
                }
            val body = response.data ?: return@withContext
            if (!response.isSuccess) {
                return@withContext
            }
            // The user id is read again after the response arrives. If the stored user changed
            // during the request, the returned balance is not written.
            if (body.userId != fetchUserId()) {
                return@withContext
            }
            setPoints(body.points)
        }
    }


    suspend fun checkIn(date: String): DailyCheckInResult {
        val response = UserAuthRepository.refreshOnUnauthorized(context, userApi, userPreferences) {
            val requestId = UUID.randomUUID().toString()
            val userId = fetchUserId()
            val timestamp = System.currentTimeMillis().toString()
            val request = RemoteRequestBuilder.buildDailyCheckInRequest(
                requestId, userId, date, timestamp
            )
            userApi.dailyCheckIn(request)
        }
        val body = response.data
        if (!response.isSuccess || body == null) {

            return DailyCheckInResult(false)
        }
        // The local balance is written only when the server reports a check-in and a non-negative
        // point count.
        if (body.isCheckedIn && body.points >= 0) {
            setPoints(body.points)
        }

        // isSuccess is true whenever the call succeeded, even if isCheckedIn is false.
        return DailyCheckInResult(
            true, body.isCheckedIn, body.points, body.rewardPoints
        )
    }

    /**
     * Only reads the check-in state and never changes the local balance.
     */
    suspend fun fetchCheckInStatus(date: String): DailyCheckInStatusResult {
        val response = UserAuthRepository.refreshOnUnauthorized(context, userApi, userPreferences) {
            val requestId = UUID.randomUUID().toString()
            val userId = fetchUserId()
            val timestamp = System.currentTimeMillis().toString()
            val request = RemoteRequestBuilder.buildDailyCheckInStatusRequest(
                requestId, userId, date, timestamp
            )
            userApi.dailyCheckInStatus(request)
        }
        val body = response.data
        if (!response.isSuccess || body == null) {
            return DailyCheckInStatusResult(false)
        }
        return DailyCheckInStatusResult(
            true, body.canCheckIn, body.isCheckedIn, body.rewardPoints
        )
    }

    /**
     * When isSuccess is false, the -1 defaults stand for values the server did not return.
     */
    data class DailyCheckInResult(
        val isSuccess: Boolean,
        val isCheckedIn: Boolean = false,
        val userPoints: Int = -1,
        val rewardPoints: Int = -1
    )

    data class DailyCheckInStatusResult(
        val isSuccess: Boolean,
        val canCheckIn: Boolean = false,
        val isCheckedIn: Boolean = false,
        val rewardPoints: Int = -1
    )
}
