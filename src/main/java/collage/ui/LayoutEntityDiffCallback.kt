package collage.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.photo.simple.collage.model.LayoutEntity

class LayoutEntityDiffCallback : DiffUtil.ItemCallback<LayoutEntity>() {
    /**
     * Items match only when they are the same instance, while contents compare only ids.
     */
    override fun areItemsTheSame(oldItem: LayoutEntity, newItem: LayoutEntity) = oldItem === newItem
    override fun areContentsTheSame(oldItem: LayoutEntity, newItem: LayoutEntity) = oldItem.id == newItem.id
}
