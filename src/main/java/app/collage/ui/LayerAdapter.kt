/*
 * Lists the editable layers of a collage template as rows that show a thumbnail, a selection
 * overlay and a drag handle. Each row loads its thumbnail through Glide, and the image source
 * depends on the layer type. Selection is kept as a list position, and selectLayerById applies it
 * with Bundle payloads so that only the overlay is rebound. A drag begins only from a touch on a
 * row's handle and reorders the local list step by step. When the drag ends, one start-to-end move
 * is reported through onLayerMoved. updateLayers replaces the list and dispatches a DiffUtil
 * result keyed by layer id. attachToRecyclerView must be called before any drag can start.
 */
package app.collage.ui

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageOverlayBinding
import app.collage.BlurPresets
import app.collage.toDownloadItem
import app.collage.di.ViewIds
import app.collage.render.GlideImageLoader
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.collage.template.data.model.BackgroundType
import com.fenvaro.collage.template.data.model.CollageTemplateEditableBackgroundLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.BlurTransformation

class LayerAdapter(
    private val requestManager: RequestManager,
    private val getDoodleThumbnail: (Int) -> Bitmap?,
    private val onLayerSelected: (CollageTemplateEditableLayer) -> Unit,
    private val onLayerMoved: (Int, Int) -> Unit
) : RecyclerView.Adapter<LayerAdapter.LayerViewHolder>() {

    /**
     * Position of the selected row, or -1 for none; it drives the overlay in bind and the check in
     * onClick, and onMove keeps it pointing at the same layer.
     */
    private var selectedPosition: Int = -1
    /**
     * Start and end of the current drag, both -1 (NO_POSITION) between drags; clearView reads them
     * and then resets them.
     */
    private var dragStartPosition: Int = -1
    private var dragTargetPosition: Int = -1

    /**
     * Backing list, mutated in place by onMove during a drag and replaced wholesale by
     * updateLayers.
     */
    private val layers = mutableListOf<CollageTemplateEditableLayer>()

    /**
     * Rows can only be dragged up or down, and the 0 swipe flags turn swiping off.
     */
    private val itemTouchHelper = ItemTouchHelper(
        object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            // Long-press dragging is off, so a drag starts only through startDrag from the
            // handle's touch listener.
            override fun isLongPressDragEnabled(): Boolean = false
            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.absoluteAdapterPosition
                val toPosition = target.absoluteAdapterPosition
                // A move whose target is index 0 is refused; returning false leaves the list and
                // the rows unchanged for that step.
                if (
                    fromPosition != RecyclerView.NO_POSITION &&
                    toPosition != RecyclerView.NO_POSITION &&
                    toPosition != 0
                ) {
                    // The item is removed and reinserted at the target index, so the list matches
                    // the notifyItemMoved that follows.
                    val item = layers.removeAt(fromPosition)
                    layers.add(toPosition, item)
                    notifyItemMoved(fromPosition, toPosition)
                    // Rows between the old and new index shift by one. Example: a move from 1 to 3
                    // turns selection 2 into 1, and a move from 3 to 1 turns selection 2 into 3.
                    // Only one of the two ranges is non-empty for any direction.
                    selectedPosition = when {
                        selectedPosition == fromPosition -> toPosition
                        selectedPosition in (fromPosition + 1)..toPosition -> selectedPosition - 1
                        selectedPosition in toPosition until fromPosition -> selectedPosition + 1
                        else -> selectedPosition
                    }
                    // onMove can fire many times in one drag, so only the last accepted target is
                    // kept.
                    dragTargetPosition = toPosition
                    return true
                }
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // The start is recorded only when no drag is in progress, so the position taken is
                // the one from before any move.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && dragStartPosition == RecyclerView.NO_POSITION) {
                    dragStartPosition = viewHolder.absoluteAdapterPosition
                }
            }

            // Called when the dragged row is released. The parent hears of the drag only once,
            // from the original index to the last target. Nothing is reported if the row ends
            // where it began or no move was accepted.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (dragStartPosition != RecyclerView.NO_POSITION) {
                    if (dragTargetPosition != RecyclerView.NO_POSITION && dragStartPosition != dragTargetPosition) {
                        onLayerMoved.invoke(dragStartPosition, dragTargetPosition)
                    }
                }
                dragStartPosition = RecyclerView.NO_POSITION
                dragTargetPosition = RecyclerView.NO_POSITION
            }
        }
    )

    /**
     * Without this call, startDrag in the view holder has no RecyclerView to act on.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun findFirstPlaceholder(): CollageTemplateEditableLayer? =
        layers.firstOrNull { it is CollageTemplateEditablePlaceholderLayer }

    fun hasPlaceholderWithId(id: Int): Boolean =
        layers.any { it.id == id && it is CollageTemplateEditablePlaceholderLayer }

    /**
     * This is a full rebind with no payload, so the thumbnail is reloaded; an unknown id is
     * ignored.
     */
    fun notifyLayerChangedById(id: Int) {
        val pos = layers.indexOfFirst { it.id == id }
        if (pos >= 0) notifyItemChanged(pos)
    }

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        holder.bind(layers[position], position)
    }

    override fun onBindViewHolder(
        holder: LayerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list falls back to the full bind. Only Bundle payloads are handled, so
        // any other payload updates nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                if (payload is Bundle) {
                    holder.bindPayload(layers[position], payload, position)
                }
            }
        }
    }

    override fun onViewRecycled(holder: LayerViewHolder) {
        super.onViewRecycled(holder)
        // Clears the row's Glide request so that a load still in flight cannot land on a reused
        // view.
        holder.recycle()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val binding = ImageOverlayBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LayerViewHolder(binding)
    }

    override fun getItemCount(): Int = layers.size

    inner class LayerViewHolder(val binding: ImageOverlayBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * A tap on the shape image asks for selection, and a touch on the badge starts a drag.
         */
        init {
            binding.shapeImage.setOnClickListener(this)
            binding.badgeImage.setOnTouchListener { view, event -> onDragHandleTouch(view, event) }
        }

        /**
         * The drag starts on ACTION_DOWN. Returning false leaves the event unconsumed, so the
         * view's normal touch handling still runs.
         */
        fun onDragHandleTouch(view: View, event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this)
            }
            return false
        }

        /**
         * Chooses the thumbnail source by layer type. An image layer uses its sticker, either SVG
         * or a local file, then a doodle thumbnail, then its path. Placeholders and text layers
         * use their path or a thumbnail, and a background uses its active gradient, color or blur.
         */
        fun bind(layer: CollageTemplateEditableLayer, position: Int) {
            val isBackground = (layer is CollageTemplateEditableBackgroundLayer)
            when (layer) {
                is CollageTemplateEditableImageLayer -> {
                    val stickerParams = layer.stickerParams
                    if (stickerParams != null) {
                        if (stickerParams.isSvg) {
                            GlideImageLoader.loadStickerWithManager(
                                requestManager,
                                stickerParams.toDownloadItem(),
                                binding.shapeImage,
                                RequestOptions.fitCenterTransform()
                            )
                        } else {
                            GlideImageLoader.loadUrlWithManager(
                                requestManager,
                                stickerParams.localPath,
                                binding.shapeImage,
                                RequestOptions.fitCenterTransform()
                            )
                        }
                    } else {
                        // A layer with a non-empty doodle list shows the bitmap from
                        // getDoodleThumbnail instead of its path.
                        val doodleList = layer.doodleList
                        if (doodleList != null && doodleList.isNotEmpty()) {
                            val drawn = getDoodleThumbnail(layer.id)
                            if (drawn != null) {
                                GlideImageLoader.loadBitmapWithManager(
                                    requestManager,
                                    drawn,
                                    binding.shapeImage,
                                    RequestOptions.fitCenterTransform()
                                )
                            } else {
                                // With no thumbnail, the request is cleared and the image emptied,
                                // so a reused row does not keep another layer's picture.
                                requestManager.clear(binding.shapeImage)
                                binding.shapeImage.setImageDrawable(null)
                            }
                        } else {
                            GlideImageLoader.loadUrlWithManager(
                                requestManager,
                                layer.path,
                                binding.shapeImage,
                                RequestOptions.fitCenterTransform()
                            )
                        }
                    }
                }
                is CollageTemplateEditablePlaceholderLayer -> {
                    GlideImageLoader.loadUrlWithManager(
                        requestManager,
                        layer.path,
                        binding.shapeImage,
                        RequestOptions.centerCropTransform()
                    )
                }
                is CollageTemplateEditableTextLayer -> {
                    val drawn = getDoodleThumbnail(layer.id)
                    if (drawn != null) {
                        GlideImageLoader.loadBitmapWithManager(
                            requestManager,
                            drawn,
                            binding.shapeImage,
                            RequestOptions.fitCenterTransform()
                        )
                    } else {
                        requestManager.clear(binding.shapeImage)
                        binding.shapeImage.setImageDrawable(null)
                    }
                }
                is CollageTemplateEditableBackgroundLayer -> {
                    when (layer.activeType) {
                        BackgroundType.GRADIENT -> {
                            layer.gradient?.drawableRes?.let { gradient ->
                                GlideImageLoader.loadResourceWithManager(
                                    requestManager,
                                    gradient.toInt(),
                                    binding.shapeImage,
                                    RequestOptions.centerCropTransform()
                                )
                            }
                        }
                        BackgroundType.COLOR -> {
                            layer.color?.let { backgroundColor ->
                                GlideImageLoader.loadDrawableWithManager(
                                    requestManager,
                                    ColorDrawable(backgroundColor.color),
                                    binding.shapeImage,
                                    RequestOptions.centerCropTransform()
                                )
                            }
                        }
                        BackgroundType.BLUR -> {
                            layer.blur?.let { blur ->
                                val (blurRadius, blurSampling) =
                                    BlurPresets.overrides()[Pair(blur.radius, blur.sampling)] ?: Pair(
                                        blur.radius,
                                        blur.sampling
                                    )
                                // A radius of 0 or less skips BlurTransformation, so only CenterCrop is
                                // applied.
                                val blurEffects: Transformation<Bitmap> = if (blurRadius.toInt() > 0) MultiTransformation(
                                    BlurTransformation(blurRadius.toInt(), blurSampling.toInt()),
                                    CenterCrop()
                                ) else CenterCrop()
                                GlideImageLoader.loadUrlWithManager(
                                    requestManager,
                                    blur.path,
                                    binding.shapeImage,
                                    RequestOptions.bitmapTransform(
                                        blurEffects
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // selected.
            binding.overlayView.visibility =
                if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
            // A background row has no visible drag handle.
            binding.badgeImage.visibility = if (isBackground) View.INVISIBLE else View.VISIBLE
        }

        /**
         * Updates only the selection overlay, comparing this row's position with the position
         * carried in the payload. If the key carries no int, it falls back to the current
         * selectedPosition.
         */
        fun bindPayload(layer: CollageTemplateEditableLayer, payload: Bundle, position: Int) {
            for (key in payload.keySet()) {
                when (key) {
                    "selected_position" -> {
                        val newSelectedPosition =
                            payload.getInt("selected_position", selectedPosition)
                        binding.overlayView.visibility =
                            if (position == newSelectedPosition) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }

        fun recycle() {
            requestManager.clear(binding.shapeImage)
        }

        override fun onClick(v: View) {
            // Clicks are ignored when the row has no adapter position or is already selected. The
            // callback does not change selectedPosition itself; that happens through
            // selectLayerById.
            if (v.id == ViewIds.shapeImage) {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                    onLayerSelected.invoke(layers[position])
                }
            }
        }
    }

    /**
     * Rows count as the same layer when their ids match, and as unchanged when the layers are
     * equal.
     */
    class LayerDiffCallback(
        private val oldList: List<CollageTemplateEditableLayer>,
        private val newList: List<CollageTemplateEditableLayer>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].id == newList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }

    fun countPlaceholders(): Int =
        layers.count { it is CollageTemplateEditablePlaceholderLayer }

    /**
     * Id -1 clears the selection, and only the previously selected row is rebound. Any other id
     * that is not in the list changes nothing and skips onSelected.
     */
    fun selectLayerById(id: Int, onSelected: ((CollageTemplateEditableLayer, Int) -> Unit)?) {
        if (id == -1) {
            val old = selectedPosition
            selectedPosition = -1
            if (old > -1) {
                val payload = Bundle().apply { putInt("selected_position", selectedPosition) }
                notifyItemChanged(old, payload)
            }
        } else {
            val newPos = layers.indexOfFirst { it.id == id }
            if (newPos > -1) {
                val old = selectedPosition
                selectedPosition = newPos
                // Both the old and new rows get the new position. Example: moving the selection
                // from 2 to 5 rebinds row 2, which hides its overlay, and row 5, which shows it.
                val payload = Bundle().apply { putInt("selected_position", selectedPosition) }
                if (old > -1) notifyItemChanged(old, payload)
                notifyItemChanged(selectedPosition, payload)

                onSelected?.invoke(layers[newPos], newPos)
            }
        }
    }

    fun updateLayers(newItems: List<CollageTemplateEditableLayer>) {
        // The diff is computed against a copy taken before the list is cleared, so the old
        // contents are still there to compare.
        val diff = DiffUtil.calculateDiff(
            LayerDiffCallback(layers.toList(), newItems),
        )
        layers.clear()
        layers.addAll(newItems)
        // Dispatching after the list is replaced lets the rebinds read the new items;
        // selectedPosition is left unchanged.
        diff.dispatchUpdatesTo(this)
    }

}
