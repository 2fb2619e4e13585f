/*
 * Shows a fixed row of aspect-ratio choices, each drawn as a box whose shape matches its ratio,
 * and tracks one selected entry. A tap first passes the chosen AspectRatio2 to onRatioClick, then
 * goes through setSelectedPosition. That method refreshes only the old and new rows, using a
 * Bundle payload. bindPayloads changes just the selected flag for payload updates and falls back
 * to a full bind otherwise.
 */
package app.collage7

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.collage.render2.SystemUtils
import databinding.RatioItemBinding
import ratio.AspectRatio2

class RatioAdapter(private val onRatioClick: (AspectRatio2) -> Unit) :
    RecyclerView.Adapter<RatioAdapter.RatioViewHolder>() {

    // Preview box width and height (dp) paired with the aspect ratio they stand for
    val ratios = listOf(
        Triple(50f, 50f, AspectRatio2.square()),
        Triple(70f, 39.3f, AspectRatio2.wideLandscape()),
        Triple(39.3f, 70f, AspectRatio2.tallPortrait()),
        Triple(40f, 54f, AspectRatio2.portrait()),
        Triple(54f, 40f, AspectRatio2.landscape()),
        Triple(35f, 54f, AspectRatio2.narrowPortrait()),
        Triple(54f, 35f, AspectRatio2.narrowLandscape()),
        Triple(70f, 35f, AspectRatio2.extraWideLandscape()),
        Triple(35f, 70f, AspectRatio2.extraTallPortrait()),
    )

    /**
     * -1 equals RecyclerView.NO_POSITION and means nothing is selected yet.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioViewHolder {
        val binding = RatioItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RatioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RatioViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(
        holder: RatioViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder, position, payloads)
    }

    /**
     * With no payloads, the library's three-argument onBindViewHolder calls the two-argument
     * override, so bindItem does a full bind. Otherwise each Bundle payload updates only the
     * selected state, and payloads of other types are ignored.
     */
    open fun bindPayloads(
        holder: RatioViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    is Bundle -> holder.bindSelectionPayload(position, it)
                }
            }
        }
    }

    open fun bindItem(holder: RatioViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = ratios.size

    /**
     * Choosing the current position again does nothing. Otherwise the previous row and the new row
     * each get the same Bundle payload, so both repaint only their selected flag. Going from -1 to
     * 3 notifies only row 3.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        if (position != oldPosition) {
            selectedPosition = position
            val args = Bundle()
            args.putInt("arg_selected_position", selectedPosition)
            // This guard skips the notify when the old value was the initial -1.
            if (oldPosition > RecyclerView.NO_POSITION)
                notifyItemChanged(oldPosition, args)
            if (selectedPosition > RecyclerView.NO_POSITION)
            notifyItemChanged(selectedPosition, args)
        }
    }

    /**
     * Any position outside 0 until ratios.size makes the list lookup throw.
     */
    fun getRatio(position: Int) : Triple<Float, Float, AspectRatio2> {
        return ratios[position]
    }

    fun getSelectedPosition(): Int = selectedPosition

    inner class RatioViewHolder(val binding: RatioItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.ratioText.setOnClickListener(this)
        }

        /**
         * Each box is 8 dp larger than its preview size on both sides. For the square entry, 50 dp
         * becomes 58 × 58 dp before conversion to pixels. The label is built from the ratio's own
         * width and height fields.
         */
        open fun bind(position: Int) {
            val ratio = getRatio(position)
            val layoutParams = binding.ratioText.layoutParams
            val context = binding.ratioText.context
            layoutParams.width = SystemUtils.dpToPx(context, ratio.first + 8f).toInt()
            layoutParams.height = SystemUtils.dpToPx(context, ratio.second + 8f).toInt()
            binding.ratioText.layoutParams = layoutParams
            // Payload-free binds take the selected state from the adapter's field.
            binding.ratioText.isSelected = position == selectedPosition

            val aspectRatio = ratio.third
            binding.ratioText.text = "${aspectRatio.ratioWidth}:${aspectRatio.ratioHeight}"
        }

        open fun bindSelectionPayload(position: Int, args: Bundle) {
            for (key in args.keySet()) {
                when (key) {
                    "arg_selected_position" -> {
                        // If the key is missing, the value falls back to the adapter's current
                        // selectedPosition.
                        val newPosition = args.getInt(key, selectedPosition)
                        binding.ratioText.isSelected = position == newPosition

                    }
                }
            }
        }

        /**
         * The callback runs before the selection is updated, so any adapter call that the callback
         * makes still sees the old selected position.
         */
        override fun onClick(view: View?) {
            onRatioClick(getRatio(absoluteAdapterPosition).third)
            setSelectedPosition(absoluteAdapterPosition)
        }

    }

}
