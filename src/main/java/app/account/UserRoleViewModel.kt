package app.account

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.account2.AccountManager
import app.account2.UserRole
import app.aiimage2.UserRoleComponent
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The signed-in user, their points and the sign-in itself for the subscribe screens, through the
 * account repository that the application's component hands out (as UserRoleGate resolves it).
 */
class UserRoleViewModel(application: Application) : AndroidViewModel(application) {
    private val accounts: AccountManager by lazy {
        EntryPointAccessors.fromApplication(application, UserRoleComponent::class.java)
            .getUserRoleRepository()
    }

    val userRole: Flow<UserRole> get() = accounts.userInfoFlow

    fun signedInFlow(): Flow<Boolean> = accounts.loggedInFlow

    fun pointsFlow(): Flow<Int> = accounts.pointsFlow

    fun progressFlow(): Flow<Int> = accounts.pointsFlow

    /** Signs in with the sign-in provider and the user server; emits one Result. */
    fun getUserRoles(activity: Activity) = accounts.observeLogin(activity)

    suspend fun loadRoles() = accounts.checkInDaily()

    suspend fun refresh() = accounts.checkInDaily()

    suspend fun fetchCheckPoints(): Int {
        if (accounts.loggedInFlow.first()) accounts.checkInDaily()
        return accounts.pointsFlow.first()
    }

    suspend fun claimPoints(points: Int): Boolean = accounts.addPoints(points)
}
