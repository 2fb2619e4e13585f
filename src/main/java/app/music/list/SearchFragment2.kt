/*
 * Shows either the full music list or search results, depending on a search flag read in onCreate
 * from saved state or arguments. While the fragment is at least STARTED, it collects the matching
 * view-model flow, submits each Success list to the adapter, and switches between the empty and
 * list views.
 */
package app.music.list

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class SearchFragment2 : MusicBaseFragment() {
    private var searchMode = false

    companion object {
        fun newInstance(search: Boolean = false): SearchFragment2 {
            val fragment = SearchFragment2()
            val bundle = Bundle()
            bundle.putBoolean("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showSearchBar(): Boolean {
        return false
    }

    override fun onSearchTextChanged(searchText: String) {
        // Ignores text changes that arrive while the fragment is detached.
        if (activity != null && isAdded) {
            getViewModel().search(searchText)
        }
    }

    override fun observeSearchResults() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts above it, re-reading searchMode each
            // time.
            this@SearchFragment2.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val flow = if (searchMode) getViewModel().searchStates() else getViewModel().musicStates()
                flow.collect { state ->
                    when (state) {
                        is SearchState.Loading -> Unit
                        is SearchState.Success -> {
                            mAdapter.submitList(state.musicItems)
                            if (state.musicItems.isEmpty()) {
                                showEmpty()
                            } else {
                                showList()
                            }
                        }
                    }
                }
            }
        }
        // Only the full list is loaded here; search mode waits for onSearchTextChanged.
        if (!searchMode) {
            getViewModel().loadMusic()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, so the mode survives recreation; both
        // default to false.
        if (savedInstanceState != null) {
            searchMode = savedInstanceState.getBoolean("search", false)
        } else {
            searchMode = arguments?.getBoolean("search", false) ?: false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("search", searchMode)
    }
}
