/*
 * Hands reporting code the app-wide coroutine scope returned by applicationScope().
 */
package report

import kotlinx.coroutines.CoroutineScope
import ll.applicationScope

object ReportScopes {
    fun scope(): CoroutineScope = applicationScope()
}
