/*
 * Backs a pager in the selector's detail screen: each item becomes a full-size DismissFrameLayout
 * holding a fit-centred image loaded by Glide, with the fragment as the dismiss listener. When the
 * item it was opened on is bound, it tells the activity-scoped detail view model, so the
 * shared-element transition can go on.
 */
package slideshow

import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.detail.GallerySelectorDetailViewModel
import fenvaro.gallery.selector.ui.detail.MediaDetailFragment
import fenvaro.gallery.selector.widget.DismissFrameLayout

/**
 * The selector detail's pages: one drag-to-dismiss page per item, tagged and named with the
 * item's key for the shared-element transition; binding the opening item reports it ready.
 */
class SlideshowAdapter(
    private val fragment: MediaDetailFragment,
    private val startItem: MediaItem?,
) : RecyclerView.Adapter<SlideshowAdapter.Holder>() {
    val items = ArrayList<MediaItem>()

    class Holder(val page: DismissFrameLayout, val image: ImageView) : RecyclerView.ViewHolder(page)

    fun setItems(list: List<MediaItem>) {
        items.clear()
        items.addAll(list)
        // Replaces the whole list and rebinds every page.
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): MediaItem? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val page = DismissFrameLayout(parent.context)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        page.dismissListener = fragment
        return Holder(page, image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The key is both tag and transition name, so the same view can be found by key and
        // matched in the shared-element transition.
        holder.image.tag = item.key
        holder.image.transitionName = item.key
        Glide.with(holder.image).load(item.uri).into(holder.image)
        // Matched with ==, so every rebind of the opening item sends the ready signal again, and a
        // null startItem never matches.
        if (item == startItem) {
            ViewModelProvider(fragment.requireActivity())[GallerySelectorDetailViewModel::class.java].notifyTransitionItemReady()
        }
    }
}
