/*
 * Shows the effects of one group, read from the arguments on first creation or from saved state
 * after recreation. loadData collects the activity-shared view model's state and submits only
 * Success states whose groupId matches this group. About 300 ms later it asks the view model to
 * load that group.
 */
package effect.online.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.music.selector.data.EffectOnlineGroup
import kotlinx.coroutines.launch

class EffectGroupFragment : BaseEffectFragment() {
    /**
     * Set in onCreate and saved in onSaveInstanceState under the same "effect_group" key that
     * newInstance uses.
     */
    private var effectGroup: EffectOnlineGroup? = null

    companion object {

        /**
         * Passes the group in the arguments; a fragment created any other way has a null
         * effectGroup, so loadData never requests a group.
         */
        fun newInstance(effectOnlineGroup: EffectOnlineGroup): EffectGroupFragment {
            val fragment = EffectGroupFragment()
            val args = Bundle()
            args.putParcelable("effect_group", effectOnlineGroup)
            fragment.arguments = args
            return fragment
        }
    }

    override fun loadData() {
        lifecycleScope.launch {
            // Collection is active only while the view lifecycle is at least CREATED and is
            // cancelled when the view is destroyed, which keeps binding access inside the view's
            // lifetime.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    when (state) {
                        is EffectState.Success -> {
                            // The view model is shared by the activity, so a Success for group 7
                            // is skipped by the fragment for group 3. States that are not Success
                            // are ignored.
                            if (effectGroup != null && state.groupId == effectGroup?.id) {
                                mAdapter.submitList(state.items)
                                if (state.items.isEmpty()) {
                                    binding.emptyView.visibility = View.VISIBLE
                                } else {
                                    binding.emptyView.visibility = View.GONE
                                }
                            }
                        }
                    }

                }
            }
        }

        effectGroup?.let {
            // Posted on the RecyclerView with a 300 ms delay, using the id captured when loadData
            // ran.
            binding.recyclerView.postDelayed({
                viewModel.setGroupId(it.id)
            }, 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            effectGroup = savedInstanceState.getParcelable("effect_group")
        } else {
            effectGroup = arguments?.getParcelable("effect_group")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("effect_group", effectGroup)
    }
}
