/*
 * Displays crop ratios as selectable rows and keeps one selected index in selectedPosition. A
 * click on a row sets that index and passes its CropRatio to the selected lambda. The click itself
 * does not refresh any rows, so the receiver of the lambda must refresh them. selectRatio moves
 * the selection from outside the adapter and refreshes only the old and new rows with a payload.
 */
package slideshow.crop

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.data.CropRatio
import app.editor.launcher.databinding.ItemCropRatioBinding

class CropRatioAdapter(
    private val canvasList: List<CropRatio>,
    private val selected: (CropRatio) -> Unit
) : RecyclerView.Adapter<CropRatioAdapter.CropRatioViewHolder>() {
    /**
     * This index is changed only by onClick and selectRatio. It starts at 0, so the first row is
     * highlighted until something else is chosen.
     */
    var selectedPosition = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropRatioViewHolder {
        val binding = ItemCropRatioBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CropRatioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CropRatioViewHolder, position: Int) {
        holder.bind(canvasList[position])
    }

    override fun onBindViewHolder(
        holder: CropRatioViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                // The cast expects every payload to be an Int. Inside this adapter, only
                // selectRatio sends payloads, and it always sends PAYLOAD_SELECTED.
                if (payload as Int == PAYLOAD_SELECTED) {
                    with(holder.binding) {
                        val isSelected = selectedPosition == position
                        canvasRatioLayout.isSelected = isSelected
                        canvasRatioImageView.isSelected = isSelected
                        canvasRatioTextView.isSelected = isSelected
                    }
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount() = canvasList.size

    inner class CropRatioViewHolder(val binding: ItemCropRatioBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private val context = binding.root.context

        init {
            binding.canvasRatioLayout.setOnClickListener(this)
        }

        fun bind(canvas: CropRatio) {
            with(binding) {
                // The cast requires the row's root view to be laid out directly by the
                // RecyclerView.
                val params = canvasRatioLayout.layoutParams as RecyclerView.LayoutParams
                params.width = pxFromDp(context, canvas.width)
                params.height = pxFromDp(context, canvas.height)
                params.setMargins(
                    0,
                    pxFromDp(context, 70f) - params.height,
                    0,
                    0
                )
                canvasRatioLayout.layoutParams = params
                val isSelected = selectedPosition == adapterPosition
                canvasRatioLayout.isSelected = isSelected
                canvasRatioImageView.isSelected = isSelected
                canvasRatioTextView.isSelected = isSelected
                // A negative iconResId means the entry has no icon, so the image view is hidden.
                if (canvas.iconResId < 0) {
                    canvasRatioImageView.visibility = View.GONE
                } else {
                    canvasRatioImageView.visibility = View.VISIBLE
                    canvasRatioImageView.setImageResource(canvas.iconResId)
                }
                // Entries with a zero side are shown without a text label. Other entries get a
                // label such as "16:9".
                if (canvas.ratioW == 0 || canvas.ratioH == 0) {
                    canvasRatioTextView.visibility = View.GONE
                } else {
                    canvasRatioTextView.visibility = View.VISIBLE
                    canvasRatioTextView.text = "${canvas.ratioW}:${canvas.ratioH}"
                }
            }
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // A row that is being removed or has no position yet ignores the click.
            if (position == RecyclerView.NO_POSITION) return
            // The index is set before the callback runs, so the callback's refresh draws the new
            // highlight.
            selectedPosition = position
            selected(canvasList[position])
        }
    }

    /**
     * The result is truncated toward zero, so fractional pixels are dropped.
     */
    private fun pxFromDp(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()

    fun selectRatio(ratioW: Int, ratioH: Int) {
        // indexOfFirst returns -1 when no entry matches, and maxOf turns that into 0. For example,
        // asking for 5:7 when it is not in the list selects the first row.
        val newIndex = maxOf(
            canvasList.indexOfFirst { it.ratioW == ratioW && it.ratioH == ratioH }, 0
        )
        // Returning early skips redundant change notifications when the selection stays the same.
        if (newIndex == selectedPosition) return
        // Both the old and the new rows are notified, so one highlight turns off and the other
        // turns on.
        notifyItemChanged(selectedPosition, PAYLOAD_SELECTED)
        selectedPosition = newIndex
        notifyItemChanged(selectedPosition, PAYLOAD_SELECTED)
    }

    companion object {
        private const val PAYLOAD_SELECTED = 0
    }
}
