/*
 * Shows the favorite templates list. It asks the shared view model to load favorites and reads
 * them from the favorites state flow. It reloads whenever a FavoritesChangedEvent arrives on the
 * default EventBus, and it stays registered from onCreate to onDestroy.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import events.FavoritesChangedEvent
import kotlinx.coroutines.flow.StateFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavoriteTemplatesFragment : BaseTemplateListFragment() {

    override fun loadTemplates() {
        viewModel.loadFavoriteTemplates()
    }

    override fun getPagingFlow(): StateFlow<ListUiState> {
        return viewModel.favoriteTemplates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so the reload starts there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FavoritesChangedEvent) {
        // Reloads the whole favorites list; nothing in the event itself is read.
        viewModel.loadFavoriteTemplates()
    }

    companion object {
        fun newInstance(themeMode: Int = 0,
                        hideTopSpace: Boolean = false) =
            FavoriteTemplatesFragment().apply {
                arguments = Bundle().apply {
                    putInt("themeMode", themeMode)
                    putBoolean("isFavorite", true)
                    putBoolean("hideTopSpace", hideTopSpace)
                }
            }
    }
}
