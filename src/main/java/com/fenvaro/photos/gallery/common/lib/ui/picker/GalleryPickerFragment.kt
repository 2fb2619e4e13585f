/*
 * Builds its list view in code. It queries the media store and groups the items into albums on the
 * IO dispatcher, then fills a plain text adapter with the album names on the main thread. A tapped
 * position indexes that same album list. The result intent is set on the host activity, which is
 * then finished at once.
 */
package com.fenvaro.photos.gallery.common.lib.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import base.GalleryViewModel
import fenvaro.gallery.data.structure.bean.AlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The album list of GalleryPickerActivity ("key-select-album"): the device's folders, the videos'
 * folders under /Movies too when "supportMoviesDir"; a tap ends the activity with RESULT_OK and the
 * album under "key-result-pick-album".
 */
class GalleryPickerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view as ListView
        // Without arguments or without this flag, albums whose path starts with /Movies are left
        // out.
        val withMovies = arguments?.getBoolean("supportMoviesDir", false) ?: false
        // The query runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed before it completes.
        viewLifecycleOwner.lifecycleScope.launch {
            val albums = withContext(Dispatchers.IO) {
                GalleryViewModel.groupAlbums(GalleryViewModel.queryMedia(requireContext().contentResolver))
                    .filter { withMovies || !it.path.startsWith("/Movies") }
            }
            list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, albums.map { it.name })
            list.setOnItemClickListener { _, _, position, _ -> pick(albums[position]) }
        }
    }

    private fun pick(album: AlbumItem) {
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("key-result-pick-album", album))
        activity.finish()
    }
}
