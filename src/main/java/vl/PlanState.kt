package vl

import android.app.Activity
import offer.PurchaseItem
import offer.SubscriptionOffer

/** What the VIP page shows: no plans, the owned plan only, or the plans on sale. */
sealed class PlanState

object EmptyPlanState : PlanState()

class ErrorPlanState(val subscription: SubscriptionOffer?) : PlanState()

/** [variant] is the promotion's label (a string resource), [deadline] when it ends. */
class LoadedPlanState(
    val offers: List<PurchaseItem>,
    val all: List<PurchaseItem>,
    val deadline: Long?,
    val variant: Int?,
) : PlanState() {
    fun getPromotionText(activity: Activity): String? = variant?.let { activity.getString(it) }
}
