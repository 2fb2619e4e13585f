package collage.ui

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.photo.simple.collage.model.LayoutEntity

class LayoutEntityDiffCallback : DiffUtil.ItemCallback<LayoutEntity>() {
    /**
     * Items match when their ids are equal, while contents match when the entities are equal.
     */
    override fun areItemsTheSame(oldItem: LayoutEntity, newItem: LayoutEntity) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: LayoutEntity, newItem: LayoutEntity) = oldItem == newItem
}
