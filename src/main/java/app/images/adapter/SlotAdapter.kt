/*
 * Renders one tile per slot, showing the slot's type icon and label until an image path is
 * attached, then the image with a replace button instead. Paths are kept in a SparseArray keyed by
 * slot position, apart from the submitted Slot list, and setImagePath, setImagePaths and
 * removeImagePath each change it and then rebind the affected rows. Taps on the add, replace and
 * remove buttons are handed back with the row's adapter position, and imagePathList collects the
 * stored paths.
 */
package app.images.adapter

import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.GenerateSlotType
import com.fenvaro.ai.images.data.model.Slot
import ai.image.support.ImageLoader
import res.R
import ui.binding.ItemSlotBinding

/**
 * Slot Adapter
 */
class SlotAdapter(
    private val requestManager: RequestManager,
    private val onAddImage: (Int) -> Unit,
    private val onReplaceImage: (Int) -> Unit,
    private val onRemoveImage: (Int) -> Unit
) : ListAdapter<Slot, SlotAdapter.SlotViewHolder>(Slot.DIFF_CALLBACK) {

    /**
     * Keyed by slot position, not by Slot, so a path stays with its index when a new list is
     * submitted.
     */
    private val imagePaths = SparseArray<String>()

    /**
     * Public access to the protected getItem, e.g. for callers that need a slot's type before
     * choosing an image.
     */
    fun getSlotAt(position: Int): Slot = getItem(position)

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder =
        SlotViewHolder(ItemSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    val imagePathList: MutableList<String>
        get() {
            // Values come out in ascending key order and empty slots are skipped, so list indices
            // need not match slot positions: paths at slots 0 and 2 give a two-element list.
            val paths: MutableList<String> = ArrayList<String>()
            for (i in 0 until imagePaths.size()) {
                paths.add(imagePaths.valueAt(i))
            }
            return paths
        }

    fun setImagePath(imagePath: String, slotPosition: Int) {
        // Positions at or past itemCount are ignored, so no path is stored for a slot that is not
        // in the list.
        if (slotPosition < itemCount) {
            imagePaths.put(slotPosition, imagePath)
            notifyItemChanged(slotPosition)
        }
    }

    fun setImagePaths(imagePaths: Array<String>) {
        // Applies only when there is exactly one path per slot; any other length leaves all stored
        // paths unchanged.
        if (imagePaths.size != this.itemCount) {
            return
        }
        var i = 0
        for (item in imagePaths) {
            // Overwrites slots 0 to n-1 in array order, replacing any earlier paths, and then
            // rebinds every row.
            this.imagePaths.put(i, item)
            i++
        }
        notifyItemRangeChanged(0, this.itemCount)
    }

    fun removeImagePath(slotPosition: Int) {
        // Removing a key that is absent changes nothing, but the row is still rebound.
        imagePaths.remove(slotPosition)
        notifyItemChanged(slotPosition)
    }

    override fun onViewRecycled(holder: SlotViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    inner class SlotViewHolder(
        private val binding: ItemSlotBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.slotAddImageView.setOnClickListener(this)
            binding.slotRemoveImageView.setOnClickListener(this)
            binding.slotReplaceImageView.setOnClickListener(this)
        }

        fun bind(slot: Slot, position: Int) {
            val iconRes: Int
            val textRes: Int
            // Person and animal slots get their own icon and label; every other type uses the
            // generic ones.
            when (slot.type) {
                GenerateSlotType.PERSON -> {
                    iconRes = R.drawable.ic_slot_person
                    textRes = R.string.slot_person
                }

                GenerateSlotType.ANIMAL -> {
                    iconRes = R.drawable.ic_slot_animal
                    textRes = R.string.slot_animal
                }

                else -> {
                    iconRes = R.drawable.ic_slot_other
                    textRes = R.string.slot_other
                }
            }
            binding.slotTypeImage.setImageResource(iconRes)
            binding.slotTypeText.setText(textRes)
            val imagePath = imagePaths[position]
            // A null or empty path shows the add button and type label; a set path hides them,
            // shows the image and the replace button, and starts the image load.
            if (!TextUtils.isEmpty(imagePath)) {
                binding.slotImageView.visibility = View.VISIBLE
                binding.slotAddImageView.visibility = View.GONE
                binding.slotReplaceImageView.visibility = View.VISIBLE
                binding.slotTypeLayout.visibility = View.GONE
                ImageLoader.loadImageWithManager(requestManager, binding.slotImageView, imagePath!!, true, false)
            } else {
                binding.slotImageView.visibility = View.GONE
                binding.slotAddImageView.visibility = View.VISIBLE
                binding.slotReplaceImageView.visibility = View.GONE
                binding.slotTypeLayout.visibility = View.VISIBLE
            }
        }

        fun recycle() {
            // Cancels the slot image request so a reused holder does not receive a previous slot's
            // image.
            requestManager.clear(binding.slotImageView)
        }

        override fun onClick(v: View) {
            // One listener serves all three buttons, and the view id picks the callback; the
            // position is passed as read, without a NO_POSITION check.
            val id = v.id
            if (id == R.id.slotRemoveImageView) {
                onRemoveImage(absoluteAdapterPosition)
            } else if (id == R.id.slotReplaceImageView) {
                onReplaceImage(absoluteAdapterPosition)
            } else if (id == R.id.slotAddImageView) {
                onAddImage(absoluteAdapterPosition)
            }
        }
    }

}
