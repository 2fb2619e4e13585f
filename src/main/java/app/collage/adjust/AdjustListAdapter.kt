/*
 * Shows one tile per AdjustType, each holding a normalized progress and an enable flag, and passes
 * taps to the constructor callback with the tapped entry and its position. The adapter keeps a
 * selected index and a separate active flag. A tile shows its progress text only when it sits at
 * the selected index, selection is active and its adjust is enabled. Incoming values are copied by
 * adjust type into the existing entries instead of replacing the list, so positions stay in enum
 * order.
 */
package app.collage.adjust

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdjustProgressBinding
import app.collage.AdjustUtils
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust

// Adapter for the collage template adjust list
class AdjustListAdapter(
    private val onAdjustClick: (adjust: CollageTemplateAdjust, index: Int) -> Unit
) : RecyclerView.Adapter<AdjustListAdapter.AdjustViewHolder>() {

    /**
     * Filled once in init, in AdjustType enum order, and never grown or shrunk afterwards, so an
     * index always maps to the same type.
     */
    private val adjusts = ArrayList<CollageTemplateAdjust>()
    /**
     * Starts at the first entry with selection inactive, so no tile shows its progress text until
     * activated.
     */
    var selectedIndex = 0
        private set
    private var selectionActive = false

    val selectedAdjust: CollageTemplateAdjust get() = adjusts[selectedIndex]
    val isSelectionActive: Boolean get() = selectionActive

    init {
        // each adjust starts at its type's default, normalized over the type's range
        adjusts.plusAssign(AdjustType.entries.toList().map {
            // Example: min -100, max 100, default 0 gives (0 - -100) / 200 = 0.5.
            CollageTemplateAdjust(it, (it.default - it.min).toFloat() / (it.max - it.min))
        })
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ) = AdjustViewHolder(
        AdjustProgressBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    override fun onBindViewHolder(
        holder: AdjustViewHolder, position: Int
    ) = holder.bind(adjusts[position])

    override fun getItemCount() = adjusts.size

    /**
     * Returns -1 when no entry has the type.
     */
    fun indexOfType(adjustType: AdjustType): Int =
        adjusts.indexOfFirst { it.adjustType == adjustType }

    fun getAdjustAt(index: Int): CollageTemplateAdjust = adjusts[index]

    /**
     * Sets index and active flag together and redraws each affected row. Example: at index 2 and
     * inactive, setSelection(2, true) redraws row 2 only; then setSelection(5, true) redraws rows
     * 2 and 5.
     */
    fun setSelection(index: Int, selected: Boolean) {
        val indexChanged = selectedIndex != index
        val selectedChanged = selected != selectionActive
        if (selectedChanged) {
            selectionActive = selected
            // Skipped when the index also moves, because the block below already redraws the new
            // row.
            if (!indexChanged) notifyItemChanged(selectedIndex)
        }
        if (indexChanged) {
            val oldIndex = selectedIndex
            selectedIndex = index
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
        }
    }

    /**
     * Changes only the active flag and leaves the index as it is; nothing is redrawn when the flag
     * is unchanged.
     */
    fun setSelectionActive(active: Boolean) {
        if (active == selectionActive) return
        selectionActive = active
        notifyItemChanged(selectedIndex)
    }

    /** Copies progress and enable state from the entries of [adjustSet] with a matching adjust type; runs [then] if any changed. */
    fun mergeAdjustSet(adjustSet: Set<CollageTemplateAdjust>, then: Runnable? = null) {
        // Set by any type match, even when the copied values equal the current ones, so then can
        // run without a visible change.
        var changed = false
        this.adjusts.forEach { current ->
            val incoming = adjustSet.find { it.adjustType == current.adjustType } ?: return@forEach
            changed = true
            current.progress = incoming.progress
            current.isEnable = incoming.isEnable
        }
        if (changed) {
            // Redraws every row, not just the matched ones.
            notifyItemRangeChanged(0, adjusts.size)
            then?.run()
        }
    }

    /**
     * Copies values into the existing entry of the same type; an adjust whose type is not listed
     * is ignored.
     */
    fun updateAdjust(adjust: CollageTemplateAdjust) {
        val index = adjusts.indexOfFirst { it.adjustType == adjust.adjustType }
        if (index >= 0) {
            this.adjusts[index].progress = adjust.progress
            this.adjusts[index].isEnable = adjust.isEnable
            notifyItemChanged(index)
        }
    }

    inner class AdjustViewHolder(
        private val binding: AdjustProgressBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(adjust: CollageTemplateAdjust): Unit = with(binding) {
            val type = adjust.adjustType
            // dial sweep in degrees, derived from where the default sits in the type's range
            val maxDegree = (360 - (type.default - type.min) * 360 / (type.max - type.min)).toInt()
            adjustProgressView.apply {
                setEnable(adjust.isEnable)
                setDrawableId(type.iconRes)
                tintIcon(if (adjust.isEnable) Color.WHITE else Color.GRAY)
                setMaxDegree(maxDegree)
                // disabled tiles ignore the stored progress
                progress = (
                    if (adjust.isEnable) AdjustUtils.fromNormalized(type, adjust.progress)
                    else AdjustUtils.fromNormalized(type, AdjustUtils.toNormalized(type))
                )
                val show =
                    absoluteAdapterPosition == selectedIndex && isSelectionActive && adjust.isEnable
                // Assigned only when the value differs from the current one.
                if (show != showProgressText) showProgressText = show
            }
        }

        override fun onClick(v: View) {
            onAdjustClick(adjusts[absoluteAdapterPosition], absoluteAdapterPosition)
        }
    }
}
