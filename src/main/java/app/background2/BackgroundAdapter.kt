/*
 * Shows preset thumbnails. Each one is the image at the address in query, loaded through Glide
 * with a blur, a center crop and rounded corners built from a radius and sampling pair. Items are
 * read once from BlurPresets.presets() and looked up by position, and overrides are checked on
 * each bind. Changing selectedPosition sends a Bundle payload to the old and new rows, so the
 * payload bind only toggles the selected state while a full bind reloads the image. Clicks report
 * the adapter position to onItemClick, and recycled holders clear their Glide request.
 */
package app.background2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBindingOne
import app.collage.BlurPresets
import app.collage.render.GlideImageLoader
import app.collage.render.dpToPx
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

class BackgroundAdapter(
    private val requestManager: RequestManager,
    private val onItemClick: (Int) -> Unit,
) : RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder>() {

    /**
     * Setting an empty string or the current value changes nothing. Any other value rebinds every
     * row without a payload, so each thumbnail reloads from the new query.
     */
    var query: String = ""
        set(value) {
            if (value.isEmpty() || value == field) return
            field = value
            notifyItemRangeChanged(0, itemCount)
        }

    /**
     * -1 means no selection. Going from 2 to 5 sends the payload {selected_position: 5} to rows 2
     * and 5, so row 2 reads 5 and deselects while row 5 selects; an index of -1 is never notified.
     */
    var selectedPosition = -1
        set(value) {
            if (value != field) {
                val lastSelection = field
                field = value
                val bundle = Bundle()
                bundle.putInt(KEY_SELECTED, field)
                if (lastSelection > -1) {
                    notifyItemChanged(lastSelection, bundle)
                }
                if (field > -1) {
                    notifyItemChanged(field, bundle)
                }
            }
        }

    /**
     * preset reads each pair as the blur radius first and the sampling second.
     */
    val items: List<Pair<Int, Int>> = BlurPresets.presets()

    inner class BackgroundViewHolder(private val binding: ImageBindingOne): RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        // Converted once per holder, so every thumbnail in this holder's life uses the same pixel
        // corner radius.
        private val cornerRadius = binding.root.context.dpToPx(8f).toInt()

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindItem(position: Int) {
            // The selected state is set before loading, so a reused view does not keep the
            // previous row's highlight.
            binding.image.setSelected(selectedPosition == position)
            val option = preset(position)

            GlideImageLoader.loadUrlWithManager(
                requestManager,
                query,
                binding.image,
                option
            )
        }

        private fun preset(position: Int): RequestOptions {
            val original = items[position]
            // A preset may be replaced by an override pair
            val effective = BlurPresets.overrides()[original] ?: original
            // For example, a pair (25, 3) with no override gives BlurTransformation(25, 3), then
            // CenterCrop and RoundedCorners; if overrides maps (25, 3) to another pair, that pair
            // is used instead.
            val radius = effective.first
            val sampling = effective.second
            // A radius of zero or less drops the blur step and keeps only CenterCrop and RoundedCorners.
            val transformation = if (radius > 0) {
                // MultiTransformation runs its steps in the listed order, so the blur is computed
                // before the crop and the corner rounding.
                MultiTransformation(
                    BlurTransformation(radius, sampling),
                    CenterCrop(),
                    RoundedCorners(cornerRadius)
                )
            } else {
                MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(cornerRadius)
                )
            }
            return RequestOptions.bitmapTransform(transformation)
        }

        fun applyPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach { key ->
                when (key) {
                    KEY_SELECTED -> {
                        // The index stored in the payload wins over selectedPosition; the default
                        // only applies if the stored value is not an Int.
                        val selected = payload.getInt(KEY_SELECTED, selectedPosition)
                        binding.image.setSelected(selected == position)
                    }
                }
            }
        }

        fun releaseImage() {
            // Cancels any pending load for this view, so a recycled holder does not receive the
            // old thumbnail.
            requestManager.clear(binding.image)
        }

        override fun onClick(v: View) {
            // Only reports the click; selectedPosition is not changed here, so the highlight moves
            // only when the owner sets it.
            onItemClick(absoluteAdapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        val binding = ImageBindingOne.inflate(LayoutInflater.from(parent.context), parent, false)
        return BackgroundViewHolder(binding)
    }

    override fun onViewRecycled(holder: BackgroundViewHolder) {
        super.onViewRecycled(holder)
        holder.releaseImage()
    }

    override fun onBindViewHolder(
        holder: BackgroundViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder. Otherwise each Bundle payload only updates the selection,
        // the image is not reloaded, and payloads of other types are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    is Bundle -> holder.applyPayload(position, it)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BackgroundViewHolder,
        position: Int
    ) {
        holder.bindItem(position)
    }

    fun itemAt(position: Int): Pair<Int, Int> {
        // Indexes the same list as bindItem, so a position outside 0 until items.size throws.
        return items[position]
    }

    companion object {
        /**
         * Bundle key for the selection payloads, also imported by ColorAdapter.
         */
        const val KEY_SELECTED = "selected_position"
    }
}
