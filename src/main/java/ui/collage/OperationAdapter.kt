/*
 * Builds the list of editing operations shown as tappable title-and-icon items and reports a
 * tapped Operation to onItemClick. The mode methods and updateSelection choose which list to show.
 * Each one compares one of four boolean section flags, or the nullable separatorVisibilityState,
 * with its argument. Only on a change does it rebuild the list through buildOperationList and hand
 * it to submitList. Whenever one method acts, it resets the other flags to true, so a later call
 * to a different method with false counts as a change and rebuilds again.
 */
package ui.collage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ItemOperationBinding
import model.Operation
import com.fenvaro.assemble.R
import kotlin.math.min

class OperationAdapter(
    private val onItemClick: (Operation) -> Unit,
) : ListAdapter<Operation, OperationAdapter.OperationViewHolder>(OperationDiffCallback()) {
    inner class OperationViewHolder(
        private val binding: ItemOperationBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)

            // Each item takes a fifth of the screen width
            binding.root.updateLayoutParams {
                val initWidth = binding.root.resources.displayMetrics.widthPixels
                val desiredCount = 5
                // itemCount is the adapter's count when the holder is created. Example with
                // widthPixels 1080: with 3 items, width becomes 1080*3/5 = 648, then 648/3 = 216.
                // With 8 items, it is 1080/5 = 216. Either way each item is 216 pixels wide.
                val width =
                    if (itemCount < desiredCount) {
                        (initWidth * itemCount / desiredCount.toFloat()).toInt()
                    } else {
                        initWidth
                    }
                this.width = (width / min(itemCount, desiredCount).toFloat()).toInt()
            }
        }

        fun bind(operation: Operation) {
            binding.operationTitle.setText(operation.title)
            binding.operationIcon.setImageResource(operation.icon)
        }

        override fun onClick(v: View) {
            val position = absoluteAdapterPosition
            // Ignores taps while the row has no adapter position, such as during removal, so
            // getItem is never called with NO_POSITION.
            if (position == RecyclerView.NO_POSITION) return
            onItemClick(getItem(position))
        }
    }

    private var sectionShowMoreBasic = true
    private var sectionShowAdvanced = true
    private var sectionShowPrimary = true
    private var sectionShowBasic = true

    /**
     * Null means updateSelection's non-adjust branch has not chosen a list since the last reset,
     * so its next call always submits one.
     */
    private var separatorVisibilityState: Boolean? = null

    fun setPrimaryMode(
        selectedPosition: Int,
        isFullMode: Boolean = false,
    ) {
        // Only the flag is compared, not selectedPosition. Example: the flags start true, so
        // setPrimaryMode(3) submits buildOperationsFor(3, false), which has 8 items. A following
        // setPrimaryMode(1) is ignored even though the position differs.
        if (sectionShowPrimary != isFullMode) {
            sectionShowPrimary = isFullMode
            sectionShowBasic = true
            sectionShowAdvanced = true
            sectionShowMoreBasic = true
            separatorVisibilityState = null
            submitList(buildOperationsFor(selectedPosition, isFullMode))
        }
    }

    fun setAdvancedMode(showSeparator: Boolean = false) {
        if (sectionShowMoreBasic != showSeparator) {
            sectionShowMoreBasic = showSeparator
            sectionShowPrimary = true
            sectionShowBasic = true
            sectionShowAdvanced = true
            separatorVisibilityState = null
            submitList(buildAdvancedOperations(showSeparator))
        }
    }

    fun setFullMode(showSeparator: Boolean) {
        if (sectionShowBasic != showSeparator) {
            sectionShowBasic = showSeparator
            sectionShowPrimary = true
            sectionShowAdvanced = true
            sectionShowMoreBasic = true
            separatorVisibilityState = null
            submitList(buildDefaultOperations(showSeparator))
        }
    }

    fun updateSelection(
        isSeparatorVisible: Boolean,
        isAdjustVisible: Boolean = false,
    ) {
        // The adjust branch rebuilds only when a non-adjust call has cleared sectionShowAdvanced,
        // and it then shows the six base items without border and layout.
        if (isAdjustVisible) {
            separatorVisibilityState = null
            if (!sectionShowAdvanced) {
                sectionShowAdvanced = true
                submitList(buildDefaultOperations(true))
            }
        } else {
            sectionShowAdvanced = false
            if (separatorVisibilityState != isSeparatorVisible) {
                separatorVisibilityState = isSeparatorVisible
                // A visible separator gives the eight-item list starting with border and layout.
                // Otherwise a fixed four-item list of border, layout, adjust and background is
                // shown.
                submitList(
                    if (isSeparatorVisible) {
                        buildDefaultOperations(false)
                    } else {
                        listOf(
                            Operation(R.id.operation_border, R.string.operation_border, R.drawable.ic_operation_border),
                            Operation(R.id.operation_layout, R.string.operation_layout, R.drawable.ic_operation_layout),
                            Operation(R.id.operation_adjust, R.string.operation_adjust, R.drawable.ic_operation_adjust),
                            Operation(R.id.operation_background, R.string.operation_background, R.drawable.ic_operation_background),
                        )
                    },
                )
            }
        }
        // These resets make a following setFullMode, setPrimaryMode or setAdvancedMode call with
        // false count as a change.
        sectionShowBasic = true
        sectionShowPrimary = true
        sectionShowMoreBasic = true
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): OperationViewHolder {
        val binding = ItemOperationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OperationViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: OperationViewHolder,
        position: Int,
    ) {
        holder.bind(getItem(position))
    }

    fun buildOperationsFor(
        selectedPosition: Int,
        isFullMode: Boolean,
    ): MutableList<Operation> = buildOperationList(selectedPosition, isFullMode)

    /**
     * These variants only fix layoutState at 2 or 0, which matters only when isSeparatorVisible is
     * false.
     */
    fun buildDefaultOperations(isSeparatorVisible: Boolean): MutableList<Operation> = buildOperationList(2, isSeparatorVisible)

    fun buildAdvancedOperations(isSeparatorVisible: Boolean): MutableList<Operation> = buildOperationList(0, isSeparatorVisible)

    fun buildOperationList(
        layoutState: Int = 2,
        isSeparatorVisible: Boolean = false,
    ): MutableList<Operation> {
        val operations =
            arrayListOf(
                Operation(R.id.operation_adjust, R.string.operation_adjust, R.drawable.ic_operation_adjust),
                Operation(R.id.operation_background, R.string.operation_background, R.drawable.ic_operation_background),
                Operation(R.id.operation_filter, R.string.operation_filter, R.drawable.ic_operation_filter),
                Operation(R.id.operation_frame, R.string.operation_frame, R.drawable.ic_operation_frame),
                Operation(R.id.operation_sticker, R.string.operation_sticker, R.drawable.ic_operation_sticker),
                Operation(R.id.operation_text, R.string.operation_text, R.drawable.ic_operation_text),
            )

        // Without a separator, border goes first. If layoutState is below 2, the list stops there
        // with 7 items; otherwise layout is inserted after border, giving 8. With a separator, the
        // six base items come back unchanged. Example: buildAdvancedOperations(false) gives 7
        // items, buildDefaultOperations(false) gives 8, and either with true gives 6.
        if (!isSeparatorVisible) {
            operations.add(0, Operation(R.id.operation_border, R.string.operation_border, R.drawable.ic_operation_border))
            if (layoutState < 2) return operations
            operations.add(1, Operation(R.id.operation_layout, R.string.operation_layout, R.drawable.ic_operation_layout))
        }

        return operations
    }

    /**
     * Items match only when they are the same instance, and their contents are then compared by id
     * alone, so a change to title or icon alone does not count.
     */
    class OperationDiffCallback : DiffUtil.ItemCallback<Operation>() {
        override fun areItemsTheSame(
            oldItem: Operation,
            newItem: Operation,
        ): Boolean = oldItem === newItem

        override fun areContentsTheSame(
            oldItem: Operation,
            newItem: Operation,
        ): Boolean = oldItem.id == newItem.id
    }
}
