package app.account

/**
 * Daily check-in state of app.account2.PointsViewModel.
 */
data class RewardState(
    val isLoading: Boolean = false,
    val isLoaded: Boolean = false,
    val canCheckIn: Boolean = false,
    val hasCheckedIn: Boolean = false,
    val rewardPointsToday: Int = 0,
    val isCheckingIn: Boolean = false,
)
