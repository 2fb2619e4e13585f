/*
 * Base frame view that, while attached to a window, collects the subscription manager's VIP flow
 * in the view tree's lifecycle scope. It hands each value to `updateState` and stops collecting on
 * detach.
 */
package app.promo

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.offer.SubscribePagerFragment
import app.vip.SubscriptionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class LifecycleFrameView : FrameLayout {
    private var attachJob: Job? = null

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling first ensures at most one collector runs for this view.
        attachJob?.cancel()
        // Without a lifecycle owner in the view tree, the job stays null and no states are
        // delivered.
        attachJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            SubscriptionManager.getInstance().observeVip().collectLatest {
                updateState(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachJob?.cancel()
    }

    // Called for each new state while attached; a newer state cancels the running call.
    open suspend fun updateState(state: SubscribePagerFragment) {}
}
