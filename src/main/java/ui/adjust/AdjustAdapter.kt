/*
 * Holds one AdjustEntity per AdjustType entry and binds each one to a progress view. The view's
 * icon, tint, scale and value follow the entity's type and enabled flag. A selected index and a
 * show-progress flag decide which row shows progress text, and selectPosition and
 * updateShowProgress change them, refreshing only the affected rows. Taps go to the constructor
 * callback, and the entities handed out are the list's own objects, so changes made by callers
 * appear on the next bind.
 */
package ui.adjust

import com.fenvaro.collage.template.data.model.AdjustType
import adjust.AdjustValueHelper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdjustProgressBinding
import com.fenvaro.photo.simple.collage.model.AdjustEntity

class AdjustAdapter(private val onAdjustClick: (AdjustEntity, Int) -> Unit) : RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder>() {
    private val adjustItems = mutableListOf<AdjustEntity>()
    private var selectedIndex = 0
    private var showProgress = false
    val isShowProgress: Boolean
        get() = showProgress

    init {
        AdjustType.entries.toList().forEach {
            // The starting progress is the default's fraction of the range; for example, min -100,
            // max 100 and default 0 give 100f / 200 = 0.5.
            val progress = (it.default - it.min).toFloat() / (it.max - it.min)
            adjustItems += AdjustEntity(it, progress)
        }
    }

    inner class AdjustViewHolder(private val binding : AdjustProgressBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(entity: AdjustEntity) = with(itemView) {
            val progressView = binding.adjustProgressView
            val adjustType = entity.adjustType
            // Integer arithmetic: scaled to degrees before dividing by the range
            val maxDegree = 360 - (adjustType.default - adjustType.min) * 360 / (adjustType.max - adjustType.min)
            progressView.setEnable(entity.isEnable)
            progressView.setDrawableId(adjustType.iconRes)
            if (entity.isEnable) {
                progressView.tintIcon(Color.WHITE)
            } else {
                progressView.tintIcon(Color.GRAY)
            }
            // With min -100, max 100 and default 0, maxDegree is 360 - 100 * 360 / 200 = 180.
            progressView.setMaxDegree(maxDegree)
            // A disabled entity shows its type's default instead of its stored progress, and the
            // stored value is left untouched for when the entity is enabled again.
            if (entity.isEnable) {
                progressView.progress = AdjustValueHelper.toProgress(adjustType, entity.progress)
            } else {
                progressView.progress = AdjustValueHelper.toProgress(adjustType, AdjustValueHelper.defaultProgress(adjustType))
            }
            // Progress text shows only on the selected row, and only while the flag is on and the
            // entity is enabled.
            val newShowProgresText = selectedIndex == absoluteAdapterPosition && showProgress && entity.isEnable
            if (newShowProgresText != progressView.showProgressText) {
                progressView.showProgressText = newShowProgresText
            }
        }

        override fun onClick(v: View) {
            onAdjustClick(adjustItems[absoluteAdapterPosition], absoluteAdapterPosition)
        }
    }

    fun bindAdjust(holder: AdjustViewHolder, position: Int) {
        holder.bind(adjustItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        return AdjustViewHolder(AdjustProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun selectPosition(position: Int, showProgress: Boolean) {
        // When only the flag changes, the selected row is refreshed here. When the position
        // changes, the old and new rows are refreshed below, which also picks up the new flag; for
        // example, moving from index 2 with selectPosition(4, false) refreshes rows 2 and 4.
        val changed = selectedIndex != position
        if (showProgress != this.showProgress) {
            this.showProgress = showProgress
            if (!changed) {
                notifyItemChanged(selectedIndex)
            }
        }
        if (changed) {
            val oldIndex = selectedIndex
            selectedIndex = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
        }
    }

    fun updateShowProgress(showProgress: Boolean) {
        if (showProgress == this.showProgress) return
        this.showProgress = showProgress
        notifyItemChanged(selectedIndex)
    }

    override fun getItemCount(): Int = adjustItems.size

    override fun onBindViewHolder(holder: AdjustViewHolder, position: Int) {
        bindAdjust(holder, position)
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun getSelectedEntity(): AdjustEntity = adjustItems[selectedIndex]

    fun getEntity(position: Int): AdjustEntity = adjustItems[position]
}
