/*
 * Replaces the activity's container fragment to match each login value. Repeated values are
 * skipped by comparing with activity.loggedIn, so a re-emission never recreates the fragment. A
 * true value shows HistoryFragment. A false value shows the callback's login fragment, or
 * HistoryFragment when the callback returns null.
 */
package com.fenvaro.ai.images.feature.history

import app.aihistory.HistoryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import res.ResourceIds

class LoginStateCollector(
    private val activity: AiImageHistoryActivity,
    private val scope: CoroutineScope
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // loggedIn starts as null, so the first value always passes this check.
        if (activity.loggedIn == value) {
            return
        }
        activity.loggedIn = value
        if (value) {
            activity.supportFragmentManager.beginTransaction()
                .replace(ResourceIds.fragmentContainer, HistoryFragment())
                .commit()
        } else {
            activity.aiImageCallback.getLoginFragment()?.let {
                activity.supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.fragmentContainer, it)
                    .commit()
            } ?: kotlin.run {
                activity.supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.fragmentContainer, HistoryFragment())
                    .commit()
            }
        }
    }
}
