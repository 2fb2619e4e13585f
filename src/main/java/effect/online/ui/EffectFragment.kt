package effect.online.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

/** The effect tab of the music search: the online effects whose title contains the search text. */
class EffectFragment : BaseEffectFragment() {

    override fun loadData() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.searchResults.collect { items ->
                    mAdapter.submitList(items)
                    binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    fun onSearchTextChanged(text: String) {
        // Text that arrives while the fragment is detached is dropped, like the other search tabs.
        if (activity != null && isAdded) {
            viewModel.search(text)
        }
    }

    companion object {
        fun create(): EffectFragment = EffectFragment()
    }
}
