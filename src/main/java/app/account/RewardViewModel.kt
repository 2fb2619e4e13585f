package app.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.aiimage2.UserRoleComponent
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The daily check-in dialog's state: today's check-in of the account session, and each claim's result. */
class RewardViewModel(application: Application) : AndroidViewModel(application) {
    private val checkIns = EntryPointAccessors.fromApplication(application, UserRoleComponent::class.java)
        .getSubscriptionRepository()

    val rewardState: StateFlow<RewardState> = checkIns.uiState

    private val results = MutableSharedFlow<RewardResult>(extraBufferCapacity = 1)
    val result: SharedFlow<RewardResult> = results

    init {
        viewModelScope.launch { checkIns.loadPoints() }
    }

    fun claim() {
        viewModelScope.launch { results.emit(checkIns.checkIn()) }
    }
}
