/*
 * A bar with three album actions. Their layouts are bound in onFinishInflate, and all of them send
 * clicks to onClick, which picks the action by view id. Each action reaches SelectAlbumFragment
 * through mCallback; while mCallback is null, clicks do nothing. The first action works on the
 * first selected album and the second on all album items. The third copies the selection into
 * operationAlbums, has the album view model handle the first album, and calls finishSelection.
 */
package com.fenvaro.photos.gallery.common.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.b_2
import callback.SelectAlbumCallback
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumDialogCallback
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumItemDialogCallback
import com.fenvaro.photos.gallery.common.lib.ui.album.SelectAlbumFragment
import kotlinx.coroutines.launch

class SelectAlbumControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * mCallback has to cast to b_2 with v castable to SelectAlbumFragment, or the casts in onClick
     * throw ClassCastException.
     */
    var mCallback: SelectAlbumCallback? = null
    private lateinit var firstActionIcon: View
    private lateinit var secondActionIcon: View
    private lateinit var thirdActionIcon: View
    private lateinit var firstActionLayout: ViewGroup
    private lateinit var secondActionLayout: ViewGroup
    private lateinit var thirdActionLayout: ViewGroup


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.first_action_layout_id -> {
                mCallback?.let { callback ->
                    val fragment = (callback as b_2).v as SelectAlbumFragment
                    val selectedAlbums = fragment.selectedAlbums
                    // Nothing happens with an empty selection; with several albums selected, only
                    // index 0 is used.
                    if (selectedAlbums.size > 0) {
                        val currentSelectedItem = selectedAlbums[0]
                        val context = fragment.context
                        // A null context, as for a detached fragment, skips the call.
                        if (context != null) {
                            io.reactivex.exceptions.b_2.B(context, currentSelectedItem, AlbumItemDialogCallback(fragment, currentSelectedItem))
                        }
                    }
                }
            }
            R.id.second_action_layout_id -> {
                mCallback?.let { callback ->
                    val fragment = (callback as b_2).v as SelectAlbumFragment
                    val context = fragment.context
                    if (context != null) {
                        // Passes the whole albumItems list rather than the selection, and there is
                        // no emptiness check here.
                        io.reactivex.exceptions.b_2.A(context, fragment.albumItems, AlbumDialogCallback(fragment))
                    }
                }
            }
            R.id.third_action_layout_id -> {
                mCallback?.let { callback ->
                    val fragment = (callback as b_2).v as SelectAlbumFragment
                    val currentSelectedItems = fragment.operationAlbums
                    // Clearing first keeps albums from an earlier operation out of the list, so it
                    // ends up equal to the current selection.
                    currentSelectedItems.clear()
                    currentSelectedItems.addAll(fragment.selectedAlbums)
                    if (!currentSelectedItems.isEmpty()) {
                        val viewModel = fragment.getAlbumViewModel()
                        val albumItem = currentSelectedItems[0]
                        // Only the first album goes to handleAlbum. It runs in viewModelScope, so
                        // it continues after this click returns.
                        viewModel.viewModelScope.launch {
                            viewModel.handleAlbum(albumItem)
                        }
                    }
                    // finishSelection is called whether or not any album was selected.
                    fragment.finishSelection()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The views are lateinit and the listeners are set only here, so no action can fire before
        // inflation finishes.
        firstActionIcon = findViewById(R.id.first_action_icon_id)
        secondActionIcon = findViewById(R.id.second_action_icon_id)
        thirdActionIcon = findViewById(R.id.third_action_icon_id)
        firstActionLayout = findViewById(R.id.first_action_layout_id)
        firstActionLayout.setOnClickListener(this)
        secondActionLayout = findViewById(R.id.second_action_layout_id)
        secondActionLayout.setOnClickListener(this)
        thirdActionLayout = findViewById(R.id.third_action_layout_id)
        thirdActionLayout.setOnClickListener(this)
    }
}
