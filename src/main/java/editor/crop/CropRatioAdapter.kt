/*
 * Shows the crop ratio options as a horizontal list with one highlighted entry at
 * selectedPosition. A tap stores the position and hands the option to onSelected without notifying
 * any change itself. selectRatio looks up an option by its ratio values and sends BASE_PAYLOAD
 * updates, so only the selection flags of the old and new rows are rebound. Each row is sized from
 * the option's width and height in dp and bottom-aligned inside a 70dp band.
 */
package editor.crop

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.editor.launcher.databinding.ItemCropRatioBinding
import com.fenvaro.editor.simple.data.CropRatio

class CropRatioAdapter(
    private val canvasList: List<CropRatio>,
    private val onSelected: (CropRatio) -> Unit
) : RecyclerView.Adapter<CropRatioAdapter.CropRatioViewHolder>() {

    /**
     * Starts at 0, so the first option is highlighted before any selection is made.
     */
    private var selectedPosition = 0

    companion object {

        /**
         * Marks an update that changes only the selection flags, not the layout, icon or label.
         */
        private const val BASE_PAYLOAD = 0
    }

    inner class CropRatioViewHolder(val binding: ItemCropRatioBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        val context = binding.root.context

        init {
            binding.canvasRatioLayout.setOnClickListener(this)
        }

        fun bind(canvas: CropRatio) {
            val lp = binding.canvasRatioLayout.layoutParams
                    as RecyclerView.LayoutParams
            lp.width = dpToPx(context, canvas.width.toFloat())
            lp.height = dpToPx(context, canvas.height.toFloat())
            // The top margin is 70dp minus the row height, so rows of different heights share one
            // bottom edge; a 40dp-high row gets a 30dp margin, and a row taller than 70dp gets a
            // negative margin.
            lp.setMargins(0, dpToPx(context, 70f) - lp.height, 0, 0)
            binding.canvasRatioLayout.layoutParams = lp

            val isSelected = selectedPosition == adapterPosition
            binding.canvasRatioLayout.isSelected = isSelected
            binding.canvasRatioImageView.isSelected = isSelected
            binding.canvasRatioTextView.isSelected = isSelected
            // A negative iconResId means the option has no icon.
            if (canvas.iconResId < 0) {
                binding.canvasRatioImageView.visibility = View.GONE
            } else {
                binding.canvasRatioImageView.visibility = View.VISIBLE
                binding.canvasRatioImageView.setImageResource(canvas.iconResId)
            }
            // The 0 test matches the free-crop test in CropFragment, so a free option shows no
            // ratio label.
            if (canvas.ratioW == 0 || canvas.ratioH == 0) {
                binding.canvasRatioTextView.visibility = View.GONE
            } else {
                binding.canvasRatioTextView.visibility = View.VISIBLE
                binding.canvasRatioTextView.text = "${canvas.ratioW}:${canvas.ratioH}"
            }
        }

        override fun onClick(v: View) {
            // NO_POSITION shows up while the holder is being removed or a layout is pending;
            // ignoring the tap keeps canvasList from being indexed with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            selectedPosition = adapterPosition
            onSelected(canvasList[selectedPosition])
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CropRatioViewHolder {
        val binding = ItemCropRatioBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return CropRatioViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: CropRatioViewHolder,
        position: Int
    ) {
        holder.bind(canvasList[position])
    }

    /**
     * An empty payload list falls through to a full bind; otherwise each payload is cast to Int,
     * so a payload of any other type throws a ClassCastException.
     */
    override fun onBindViewHolder(
        holder: CropRatioViewHolder,
        position: Int, payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it as Int) {
                    BASE_PAYLOAD -> {
                        val isSelected = selectedPosition == position
                        holder.binding.canvasRatioLayout.isSelected = isSelected
                        holder.binding.canvasRatioImageView.isSelected = isSelected
                        holder.binding.canvasRatioTextView.isSelected = isSelected
                    }
                }
            }
        }
    }

    /**
     * indexOfFirst returns -1 when nothing matches, and maxOf clamps that to 0. For example,
     * selectRatio(5, 7) with no 5:7 entry selects position 0. When the position is unchanged, no
     * update is sent.
     */
    fun selectRatio(width: Int, height: Int) {
        val position = maxOf(
            canvasList.indexOfFirst {
                width == it.ratioW && height == it.ratioH
            }, 0
        )
        if (position == selectedPosition) return
        val preSelectPos = selectedPosition
        selectedPosition = position
        notifyItemChanged(preSelectPos, BASE_PAYLOAD)
        notifyItemChanged(selectedPosition, BASE_PAYLOAD)
    }

    override fun getItemCount(): Int {
        return canvasList.size
    }

    /**
     * toInt truncates: 70dp at a density of 2.625 gives 183.75, which becomes 183 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, metrics
        ).toInt()
    }
}
