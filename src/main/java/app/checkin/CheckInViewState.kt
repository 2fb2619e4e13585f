package app.checkin

/** States of CheckInViewModel. */
sealed interface CheckInViewState

object CheckInIdle : CheckInViewState

object CheckInCleared : CheckInViewState

data class CheckInError(val message: String) : CheckInViewState
