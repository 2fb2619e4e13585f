/*
 * Shows one image at several blur strengths as selectable Glide thumbnails, each with its own
 * transformation chain. Rendering is driven by blurParams, whose size also sets the item count.
 * samplePairs is a parallel list that callers read by position. setImageUrl forces a full rebind
 * of every item. setSelectedPosition sends a Bundle payload so that only the old and new items
 * change their selected flag, without reloading the image. A click only reports its position to
 * the callback.
 */
package app.editor.options

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.BlurItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation

class BlurOptionAdapter(private val onClick: ((Int) -> Unit)) : RecyclerView.Adapter<BlurOptionAdapter.BlurViewHolder>() {
    /**
     * Each pair is (blur radius, sampling) for BlurTransformation at that position; for example,
     * position 2 renders with radius 4 and sampling 4. Entry 0 has radius 0, which bind treats as
     * no blur.
     */
    private val blurParams = listOf(0 to 2, 1 to 3, 2 to 4, 4 to 6)
    /**
     * Kept the same length as blurParams, so getPair and selectedPair index by the same positions;
     * these values are not used for rendering here.
     */
    private val samplePairs = listOf(0 to 0, 3 to 4, 6 to 4, 9 to 4)
    private var imageUrl = ""
    private var selectedPosition = -1
    val pairs get() = samplePairs
    /**
     * Valid only once a position in 0..3 is selected; with the initial -1, samplePairs[-1] throws
     * IndexOutOfBoundsException.
     */
    val selectedPair get() = samplePairs[selectedPosition]
    fun getPair(position: Int) = samplePairs[position]

    inner class BlurViewHolder(@JvmField val binding: BlurItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        private val cornerRadius =
            binding.root.resources.getDimensionPixelOffset(app.R.dimen.blur_item_corner_radius)

        fun bind(position: Int) {
            binding.blurImageView.isSelected = selectedPosition == position
            val (blurRadius, sample) = blurParams[position]
            // A blur radius of 0 means the image is shown without blur
            val transformation = if (blurRadius > 0) {
                // MultiTransformation applies its parts in order, so the bitmap is blurred first,
                // then cropped, then given rounded corners.
                MultiTransformation(
                    BlurTransformation(blurRadius, sample),
                    CenterCrop(),
                    RoundedCorners(cornerRadius)
                )
            } else {
                MultiTransformation(
                    CenterCrop(), RoundedCorners(cornerRadius)
                )
            }
            Glide.with(binding.blurImageView.context).load(imageUrl).apply(
                RequestOptions.bitmapTransform(transformation)
            ).into(binding.blurImageView)
        }

        /**
         * Only the selection key is handled and the image is not reloaded; any other keys are
         * ignored.
         */
        fun bindPayload(position: Int, payload: Bundle) {
            payload.keySet().forEach { key ->
                when (key) {
                    "arg_selected_position" -> {
                        // If the key is missing, this falls back to the adapter's current
                        // selectedPosition.
                        val newSelectedPosition = payload.getInt(key, selectedPosition)
                        binding.blurImageView.isSelected = newSelectedPosition == position
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // The selection is not moved here; the callback owner must call setSelectedPosition to
            // move the highlight.
            onClick(absoluteAdapterPosition)
        }
    }

    override fun onBindViewHolder(holder: BlurViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * An empty payload list means a full rebind, and super routes it to the two-argument
     * onBindViewHolder, which calls bind. Payloads that are not a Bundle are skipped.
     */
    override fun onBindViewHolder(holder: BlurViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach { payload ->
                if (payload is Bundle) {
                    holder.bindPayload(position, payload)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlurViewHolder {
        val binding = BlurItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BlurViewHolder(binding)
    }

    /**
     * Empty strings and the current URL are ignored, so repeating a URL triggers no reload. A new
     * URL notifies all items without a payload, which makes each one run a full bind.
     */
    fun setImageUrl(value: String) {
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.equals(value, imageUrl)) {
                imageUrl = value
                notifyItemRangeChanged(0, itemCount)
            }
        }
    }

    fun getImageUrl() = imageUrl

    fun getSelectedPosition() = selectedPosition

    /**
     * Moving from 1 to 3 notifies items 1 and 3 with one bundle that holds 3: item 1 compares 3
     * with its own position and deselects, while item 3 selects. Passing the current value does
     * nothing, and passing -1 notifies only the old item.
     */
    fun setSelectedPosition(newPos: Int) {
        val oldPos = selectedPosition
        if (newPos != oldPos) {
            selectedPosition = newPos
            val bundle = Bundle()
            bundle.putInt("arg_selected_position", selectedPosition)
            // NO_POSITION is -1, so nothing is notified for the old side when there was no
            // previous selection.
            if (oldPos > RecyclerView.NO_POSITION) {
                notifyItemChanged(oldPos, bundle)
            }
            if (selectedPosition > RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition, bundle)
            }
        }
    }

    override fun getItemCount(): Int {
        return blurParams.size
    }
}
