package com.fenvaro.camera.beauty.subscribe.network

import app.di.NoAuth
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DailyCheckInStatusRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.DeleteUserRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetPointsLogRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.GetUserPointsRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LoginRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.LogoutRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.QueryTaskHistoryRecordsRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.request.UpdatePointsRequest
import com.fenvaro.camera.beauty.subscribe.data.remote.response.DailyCheckInData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.DailyCheckInStatusData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.DeleteUserData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.LogoutData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.PointLog
import com.fenvaro.camera.beauty.subscribe.data.remote.response.ResponseData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.TaskHistoryRecordsData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.UpdatePoints
import com.fenvaro.camera.beauty.subscribe.data.remote.response.UserData
import com.fenvaro.camera.beauty.subscribe.data.remote.response.UserPoints
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * User management API.
 * Request bodies are created natively.
 */
interface UserApi {
    /**
     * User login API.
     */
    @NoAuth
    @POST("user/login")
    suspend fun login(@Body request: LoginRequest): Response<ResponseData<UserData>>

    /**
     * User logout API.
     */
    @POST("user/logout")
    suspend fun logout(@Body request: LogoutRequest): Response<ResponseData<LogoutData>>

    /**
     * Delete user API.
     */
    @POST("user/delete")
    suspend fun deleteUser(@Body request: DeleteUserRequest): Response<ResponseData<DeleteUserData>>

    /**
     * Get user points API.
     */
    @POST("user/profile")
    suspend fun getUserPoints(@Body request: GetUserPointsRequest): Response<ResponseData<UserPoints>>

    /**
     * Daily check-in API.
     * @param request Daily check-in request
     * @return Daily check-in response containing check-in result
     */
    @POST("user/dailycheckin")
    suspend fun dailyCheckIn(@Body request: DailyCheckInRequest): Response<ResponseData<DailyCheckInData>>

    /**
     * Daily check-in status query API.
     */
    @POST("user/dailycheckin/status")
    suspend fun dailyCheckInStatus(
        @Body request: DailyCheckInStatusRequest
    ): Response<ResponseData<DailyCheckInStatusData>>

    /**
     * Update points API.
     */
    @POST("user/pfunc")
    suspend fun updatePoints(@Body request: UpdatePointsRequest): Response<ResponseData<UpdatePoints>>

    /**
     * Query points usage log API.
     */
    @POST("user/pointlog")
    suspend fun getPointsLog(@Body request: GetPointsLogRequest): Response<ResponseData<List<PointLog>>>

    /**
     * Query task history records API.
     */
    @POST("task/list")
    suspend fun queryTaskHistoryRecords(
        @Body request: QueryTaskHistoryRecordsRequest
    ): Response<ResponseData<TaskHistoryRecordsData>>

}
