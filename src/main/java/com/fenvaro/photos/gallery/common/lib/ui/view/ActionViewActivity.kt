/*
 * Shows one media item opened from an outside intent. onCreate shows the detail fragment,
 * registers on the event bus and reads the intent's URI and MIME type, which loadMedia hands to
 * ActionViewViewModel. A MemoryUpdatedEvent takes the URI and type from the fragment's current
 * item and loads again. onDestroy undoes the registration and resets the shared result and the
 * cached position.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import bus.EventBusHolder
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.viewmodel.ActionViewViewModel
import fenvaro.gallery.ui.base.detail.DetailActivityBase
import fenvaro.gallery.ui.base.detail.DetailBaseFragment
import injection.DetailActivityComponent
import kotlinx.coroutines.launch
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import state.DetailStateCache

class ActionViewActivity : DetailActivityBase() {
    private val viewModelDelegate = viewModels<ActionViewViewModel>()
    private var uri: Uri? = null
    private var mimeType: String? = null
    private var needsRefresh = false

    /** Hilt's injection of this screen (its interstitial controller), through the app's activity component. */
    override fun injectActivity() {
        (generatedComponent() as DetailActivityComponent).inject(this)
    }

    override fun createDetailFragment(bundle: Bundle?): DetailBaseFragment {
        return ActionViewFragment()
    }

    override fun applyTheme(isDark: Boolean) {
        setTheme(if (isDark) R.style.GalleryTheme_Detail else R.style.Theme_App_Light_Detail)
    }

    fun loadMedia() {
        // Does nothing while no URI is known. mimeType is read into a local before the launch, so
        // the load uses the type current at call time even if a later event changes the field.
        uri?.let {
            val viewModel = viewModelDelegate.value
            val type = mimeType
            viewModel.viewModelScope.launch {
                viewModel.loadUri(it, type)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result reaches the detail fragment only after the base class has handled it.
        detailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDetailFragment()
        EventBusHolder.register(this)
        uri = intent.data
        mimeType = intent.type
        loadMedia()
        // A result whose first value is nonzero sets needsRefresh, and 0 clears it.
        viewModelDelegate.value.mediaResult.observe(this) { result ->
            needsRefresh = result.first != 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHolder.unregister(this)
        // Leaves mediaResult with first = 0, the value the observer above maps to needsRefresh
        // false, and sets the cached position to -1.
        viewModelDelegate.value.mediaResult.value = 0 to Unit
        DetailStateCache.getInstance().setPosition(-1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        // With no current item, the previous URI and type stay and the same media is loaded again.
        detailFragment.getCurrentItem()?.let {
            uri = it.getItemUri()
            mimeType = it.getMimeType()
        }
        loadMedia()
    }
}
