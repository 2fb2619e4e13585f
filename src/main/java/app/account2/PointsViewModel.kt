/*
 * Tracks the signed-in user's daily check-in and exposes it as a StateFlow of RewardState. Both
 * public suspend calls run on Dispatchers.Default and stop early when the login provider gives no
 * usable display name. Otherwise they query the repository with today's date string. Successful
 * results pass through savePoints, which writes the day's values to the DataStore and then
 * publishes them, so loadPoints can answer from that cache for the rest of the same day.
 */
package app.account2

import androidx.datastore.core.DataStore
import app.account.LoginProvider
import app.account.RewardResult
import app.account.RewardState
import app.account.UserInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Holds the daily check-in state and keeps it in sync with the repository
 * and the stored preferences.
 */
class PointsViewModel(
    private val pointsRepository: PointsRepository,
    private val subscribeCallback: LoginProvider,
    private val userPreferences: DataStore<UserInfo>,
) {

    private val _uiState = MutableStateFlow(RewardState())
    val uiState: StateFlow<RewardState> = _uiState

    suspend fun checkIn(): RewardResult {
        return withContext(Dispatchers.Default) {
            // A missing user returns Failure before isCheckingIn is set, so the state is left
            // unchanged.
            val userId = getUserId() ?: return@withContext RewardResult.Failure
            _uiState.value = _uiState.value.copy(isCheckingIn = true)

            val result = pointsRepository.checkIn(getTodayDate())
            // Both flags must hold; a successful response that reports no check-in is treated like
            // an error and only clears isCheckingIn.
            if (result.isSuccess && result.isCheckedIn) {

                // canCheckIn is stored as false, so later loads on the same day read the cache as
                // already checked in.
                savePoints(
                    canCheckIn = false,
                    hasCheckedIn = true,
                    rewardPointsToday = result.rewardPoints
                )
                RewardResult.Success(result.rewardPoints)
            } else {
                _uiState.value = _uiState.value.copy(isCheckingIn = false)
                RewardResult.Failure
            }
        }
    }

    suspend fun loadPoints(): RewardState = withContext(Dispatchers.Default) {
        // Without a user the state is replaced wholesale with an unloaded RewardState, dropping
        // any earlier values.
        val userId = getUserId() ?: return@withContext updateState(
            RewardState(isLoading = false, isLoaded = false)
        )

        val cached = userPreferences.data.first()
        // The cache is used only when it was written under today's yyyy-MM-dd string; a record
        // from an earlier day fails this test and falls through to the repository.
        if (cached.dailyCheckInDate == getTodayDate()) {
            return@withContext updateState(
                RewardState(
                    isLoading = false,
                    isLoaded = true,
                    canCheckIn = cached.dailyCheckInCanCheckIn,
                    hasCheckedIn = cached.dailyCheckInCheckedIn,
                    rewardPointsToday = cached.dailyCheckInRewardPoints
                )
            )
        }

        // isLoading is raised only on the repository path, so a cache hit never sets the loading
        // flag.
        _uiState.value = _uiState.value.copy(isLoading = true)

        val result = pointsRepository.fetchCheckInStatus(getTodayDate())
        if (result.isSuccess) {
            savePoints(result.canCheckIn, result.isCheckedIn, result.rewardPoints)
        } else {
            // On failure the previous canCheckIn, hasCheckedIn and points are kept while isLoaded
            // turns false.
            updateState(
                _uiState.value.copy(isLoading = false, isLoaded = false)
            )
        }
    }

    private suspend fun savePoints(
        canCheckIn: Boolean,
        hasCheckedIn: Boolean,
        rewardPointsToday: Int
    ): RewardState {
        val newState = RewardState(
            isLoading = false,
            isLoaded = true,
            canCheckIn = canCheckIn,
            hasCheckedIn = hasCheckedIn,
            rewardPointsToday = rewardPointsToday
        )
        userPreferences.updateData {
            it.toBuilder()
                .setDailyCheckInDate(getTodayDate())
                .setDailyCheckInCanCheckIn(canCheckIn)
                .setDailyCheckInCheckedIn(hasCheckedIn)
                .setDailyCheckInRewardPoints(rewardPointsToday)
                .build()
        }
        return updateState(newState)
    }

    private fun updateState(newState: RewardState): RewardState {
        _uiState.value = newState
        return newState
    }

    /**
     * Resets the reward state to a not loading, not loaded state.
     */
    fun reset() {
        _uiState.value = RewardState(isLoading = false, isLoaded = false)
    }

    private fun getUserId(): String? {
        if (!subscribeCallback.isReady()) return null
        // An empty display name counts the same as none, so both yield null.
        return subscribeCallback.getDisplayName()?.takeIf { it.isNotEmpty() }
    }

    private fun getTodayDate(): String {
        // Locale.US keeps ASCII digits in the cache key whatever the device locale is.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
