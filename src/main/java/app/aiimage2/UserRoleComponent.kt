/*
 * Hilt entry point that UserRoleGate uses to get the AccountManager; it also exposes points and
 * login getters.
 */
package app.aiimage2

import app.account.LoginProvider
import app.account2.AccountManager
import app.account2.PointsViewModel

internal interface UserRoleComponent {
    fun getUserRoleRepository(): AccountManager

    fun getSubscriptionRepository(): PointsViewModel

    fun getLoginProvider(): LoginProvider
}
