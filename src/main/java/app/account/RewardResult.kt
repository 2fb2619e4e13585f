package app.account

/**
 * Outcome of a daily check-in (app.account2.PointsViewModel.checkIn).
 */
sealed class RewardResult {
    data class Success(val rewardPoints: Int) : RewardResult()

    object Failure : RewardResult()
}
