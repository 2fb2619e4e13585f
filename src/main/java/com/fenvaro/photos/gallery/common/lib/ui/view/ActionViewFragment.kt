package com.fenvaro.photos.gallery.common.lib.ui.view

import androidx.fragment.app.activityViewModels
import com.fenvaro.photos.gallery.common.lib.viewmodel.ActionViewViewModel
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.detail.BaseGalleryDetailFragment
import galleryui.R

/** The viewer of ActionViewActivity: the items that the activity's uri names, with the gallery detail's bars and actions. */
class ActionViewFragment : BaseGalleryDetailFragment() {
    private val actionViewModel: ActionViewViewModel by activityViewModels()

    override fun getMenuResource(mediaItem: MediaItem): Int = R.menu.menu_detail_more

    override fun loadMediaList() {
        actionViewModel.items.observe(viewLifecycleOwner) { viewModel.setMediaList(it) }
    }
}
