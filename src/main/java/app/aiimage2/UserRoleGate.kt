/*
 * Lets paid features through based on the user's login state and points, and wraps other
 * AccountManager calls. The AccountManager is fetched once from the application's Hilt entry point
 * and kept in a lateinit field. checkSubscribeAccess and getRoleDetails call initRepository
 * themselves. getUserRole, refreshUserRole, loadRoleSnapshot and syncRoleAndLevel do not, so
 * initRepository must run before them or the field access throws.
 */
package app.aiimage2

import android.content.Context
import android.widget.Toast
import app.account.StringResIds
import app.account2.AccountManager
import app.res.ResourceIdsG
import com.fenvaro.camera.beauty.subscribe.security.RemoteRequestBuilder
import com.faceunity.camera8.view.subscribe.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

internal class UserRoleGate {

    private lateinit var userRoleRepository: AccountManager

    fun initRepository(context: Context) {
        // Only the first call does the lookup; later calls keep the same instance. The application
        // context is passed in, so the lookup does not hold on to an Activity.
        if (!::userRoleRepository.isInitialized) {
            val appContext = context.applicationContext
            val repoProvider = dagger.hilt.android.EntryPointAccessors.fromApplication(appContext, UserRoleComponent::class.java)
            userRoleRepository = repoProvider.getUserRoleRepository()
        }
    }

    suspend fun checkSubscribeAccess(requiredLevel: Int, context: Context): Boolean {
        initRepository(context)
        // Repository reads run on IO. The code switches to Main only to show the toast or start
        // SubscribeActivity.
        return withContext(Dispatchers.IO) {
            val isLoggedIn = userRoleRepository.getLoggedInFlow().first()

            // Check-in runs only for a logged-in user and before the points flow is read, so the
            // compared value is read after it.
            if (isLoggedIn) userRoleRepository.checkInDaily()
            val highestLevel = userRoleRepository.getPointsFlow().first()

            when {

                // A logged-out user gets SubscribeActivity with the required level and the call
                // returns false.
                !isLoggedIn -> {
                    withContext(Dispatchers.Main) {
                        SubscribeActivity.start(context, true, requiredLevel)
                    }
                    false
                }

                // Example: requiredLevel 5 with 3 points lands here. With 5 or more points, the
                // else branch calls updatePoints(5) and returns true.
                requiredLevel > highestLevel -> {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, StringResIds.notEnoughPoints, Toast.LENGTH_SHORT).show()
                        SubscribeActivity.start(context, true)
                    }
                    false
                }

                else -> {
                    userRoleRepository.updatePoints(requiredLevel)

                    true
                }
            }
        }
    }

    /**
     * Does not use the repository, so it needs no initRepository call.
     */
    suspend fun buildRequestSign(clientId: String, clientSecret: String) =
        RemoteRequestBuilder.buildSign(clientId, clientSecret)

    /**
     * Calls initRepository itself, so it can be the first call made on a new gate.
     */
    suspend fun getRoleDetails(context: Context) = run {
        initRepository(context)
        userRoleRepository.getUserIdFlow().first()
    }

    suspend fun getUserRole() = userRoleRepository.getUserNameFlow().first()

    suspend fun refreshUserRole() {
        userRoleRepository.claimDailyReward()
    }

    suspend fun loadRoleSnapshot() {
        userRoleRepository.loadPoints()
        userRoleRepository.checkInDaily()
    }

    /**
     * Claims the daily reward first, then passes getPremiumRoleCode, which is 1, to consumePoints.
     */
    suspend fun syncRoleAndLevel() {
        userRoleRepository.claimDailyReward()
        val premiumLevel = getPremiumRoleCode()
        userRoleRepository.consumePoints(premiumLevel)
    }

    fun getDefaultRoleCode(): Int = ResourceIdsG.defaultRoleCode

    fun getPremiumRoleCode(): Int = 1
}
