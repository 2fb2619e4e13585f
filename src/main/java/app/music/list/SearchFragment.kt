/*
 * Runs the music list in one of two modes: search mode shows view-model search results as the user
 * types, and default mode loads and shows the stored music list. The mode comes from the "search"
 * argument set by newInstance and is kept in the saved instance state. It also decides which flow
 * observeSearchResults collects.
 */
package app.music.list

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import android.os.Bundle
import android.view.View
import kotlinx.coroutines.launch

class SearchFragment : MusicBaseFragment {
  /**
   * 是否处于搜索模式
   */
  private var searchMode = false

  constructor() : super()


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state takes priority over arguments, so the mode survives recreation; when there are
    // no arguments, the fragment uses default mode.
    if (savedInstanceState != null) {
      searchMode = savedInstanceState.getBoolean("search", false)
    } else {
      val bundleArguments = arguments
      searchMode = bundleArguments != null && bundleArguments.getBoolean("search", false)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean("search", searchMode)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The header is always hidden and the option row is hidden only in search mode; the list stays
    // empty until a non-empty Success arrives.
    getBinding().headerLayout.setVisibility(View.GONE)
    if (searchMode) {
      getBinding().optionLayout.setVisibility(View.GONE)
    }
    showEmpty()
  }

  override fun onSearchTextChanged(searchText: String) {
    // Ignores text changes while the fragment is detached, because activityViewModels needs an
    // attached activity.
    if (activity != null && isAdded) {
      getViewModel().search(searchText)
    }
  }

  override fun showSearchBar(): Boolean {
    return true
  }

  /**
   * 收集列表状态并刷新界面
   */
  override fun observeSearchResults() {
    // Observe Search Results/Default List
    this.lifecycleScope.launch {
      // Collection restarts each time the lifecycle reaches STARTED and is cancelled below it, so
      // the flow is chosen again on every restart.
      this@SearchFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val flow =
          if (searchMode)
            this@SearchFragment.getViewModel().searchResults
          else
            this@SearchFragment.getViewModel().musicList
        flow.collect { state ->
          when (state) {
            is SearchState.Success -> {
              this@SearchFragment.mAdapter.submitList(
                state.musicItems
              )
              // A Success with no items shows the empty view instead of the list.
              if (state.musicItems.isEmpty()) {
                this@SearchFragment.showEmpty()
              } else {
                this@SearchFragment.showList()
              }
            }

            is SearchState.Loading -> {
              // 加载中不做处理
            }
          }
        }
      }
    }

    // Only default mode requests the full list; search mode waits for search text.
    if (!searchMode) {
      getViewModel().loadMusicList()
    }

  }

  companion object {

    /**
     * 对外工厂函数
     */
    fun newInstance(search: Boolean = false): SearchFragment {
      // The flag is stored in the arguments so that a restored fragment keeps it.
      val fragment = SearchFragment()
      val bundle = Bundle()
      bundle.putBoolean("search", search)
      fragment.arguments = bundle
      return fragment
    }
  }
}
