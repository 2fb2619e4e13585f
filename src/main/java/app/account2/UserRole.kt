/*
 * Plain profile record whose fields all default to empty or zero.
 */
package app.account2

data class UserRole(
    val userId: String = "",
    val googleId: String = "",
    val name: String = "",
    val avatar: String = "",
    val email: String = "",
    val points: Int = 0
)
