/*
 * Shows the folder list from the activity-scoped GalleryViewModel as a three-column grid, and
 * opens a tapped folder as a GalleryHostPage added over the overlay container. onViewCreated wires
 * the grid to an inner adapter that reads the fragment's albums field. It then observes the view
 * model's albums, which replace that field and toggle the empty view, and calls preload. The
 * fragment also acts as a Hilt generated component manager by delegating to a
 * FragmentComponentManager.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.GalleryViewModel
import com.bumptech.glide.Glide
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import extensions.addFragment
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.ui.base.album.BaseAlbumFragment
import gallery.R
import host.GalleryHostPage

/** The albums page: one cell a folder (cover, name, count); a tap opens the album page over the home. */
class GalleryFragment : BaseAlbumFragment(), GeneratedComponentManager<Any> {
    /**
     * Lazy, so the manager is created only when a component is first asked for.
     */
    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Scoped to the activity, so it outlives this fragment's view and is shared with the
     * activity's other fragments.
     */
    private val viewModel by activityViewModels<GalleryViewModel>()
    /**
     * The adapter reads this list directly; each observed emission replaces it whole rather than
     * mutating it.
     */
    private var albums: List<AlbumItem> = emptyList()

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery_child, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<RecyclerView>(R.id.media_grid)
        val empty = view.findViewById<TextView>(R.id.empty_view)
        // Three columns, matching the cell width that onCreateViewHolder computes as a third of
        // the screen.
        grid.layoutManager = GridLayoutManager(view.context, 3)
        val adapter = AlbumAdapter()
        grid.adapter = adapter
        // Observed with the view's lifecycle, so the observer goes away with the view. No diff is
        // computed, so every change redraws all cells.
        viewModel.albums.observe(viewLifecycleOwner) {
            albums = it
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        viewModel.preload()
    }

    private fun openAlbum(album: AlbumItem) {
        // The album travels in the page's arguments under "key-album-item", and the page is added
        // to the overlay container with the tag "album".
        requireActivity().addFragment(GalleryHostPage.newInstance(bundleOf("key-album-item" to album)), R.id.overlay_container, "album")
    }

    private inner class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = albums.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each cover is a square a third of the screen wide. For example, a 1080 px screen
            // gives 360 × 360 covers, with the 4 px padding on top.
            val size = parent.resources.displayMetrics.widthPixels / 3
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(4, 4, 4, 4)
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, size, size)
                addView(TextView(context))
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val album = albums[position]
            // Children are found by index: 0 is the cover and 1 is the label, in the order
            // onCreateViewHolder adds them.
            val cell = holder.itemView as LinearLayout
            val cover = cell.getChildAt(0) as ImageView
            (cell.getChildAt(1) as TextView).text = getString(R.string.album_name_count, album.name, album.count)
            // Loading into the cover replaces any image the recycled cell showed before.
            Glide.with(cover).load(album.cover?.getUri()).centerCrop().into(cover)
            // The listener is set again on each bind, so a recycled cell opens its current album.
            cell.setOnClickListener { openAlbum(album) }
        }
    }
}
