package editor.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.home.FeatureItem
import com.fenvaro.assemble.R

/**
 * The capture preview's watermark list: one icon per item, one selected. "No watermark" (NONE) is
 * locked: a tap on it goes through the listener's onLockedItemClick, which selects it when unlocked.
 */
class WatermarkListAdapter(private val listener: Listener) : RecyclerView.Adapter<WatermarkListAdapter.Holder>() {
    interface Listener {
        fun onLockedItemClick(callback: () -> Unit)
        fun onItemSelected(item: FeatureItem, index: Int)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private val items = ArrayList<FeatureItem>()
    private var selected = -1

    /** Replaces the list. */
    fun setItems(list: List<FeatureItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getSelectedItem(): FeatureItem? = items.getOrNull(selected)

    fun getSelectedPosition(): Int = selected

    /** Selects the item at position and tells the listener; a position outside the list is ignored. */
    fun setSelectedPosition(position: Int) {
        val item = items.getOrNull(position) ?: return
        val old = selected
        selected = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
        listener.onItemSelected(item, position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.capture_preview_item, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.image.setImageResource(item.icon)
        holder.image.isSelected = position == selected
        holder.image.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            if (items[index].type == FeatureItem.Type.NONE) listener.onLockedItemClick { setSelectedPosition(index) }
            else setSelectedPosition(index)
        }
    }
}
