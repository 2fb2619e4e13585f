/*
 * Shows a single button whose icon is add-image or remove-image, depending on hasImage. The owner
 * calls setHasImage when the image state changes, which rebinds the only row. A click calls
 * onAddImage or onRemoveImage, based on the flag at the time of the click.
 */
package app.background2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageBindingTwo
import app.collage.di.EditTypes

class ImageActionAdapter(
    private val onAddImage: () -> Unit,
    private val onRemoveImage: () -> Unit
) : RecyclerView.Adapter<ImageActionAdapter.ImageActionViewHolder>() {

    /**
     * Starts false, so the add icon shows until setHasImage(true) is called.
     */
    private var hasImage: Boolean = false

    inner class ImageActionViewHolder(private val binding: ImageBindingTwo) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindImage() {
            if (isImageAdded()) {
                binding.image.setImageResource(EditTypes.ICON_REMOVE_IMAGE)
            } else {
                binding.image.setImageResource(EditTypes.ICON_ADD_IMAGE)
            }
        }

        override fun onClick(view: View) {
            // The click does not change hasImage; the icon stays the same until the owner calls
            // setHasImage.
            if (isImageAdded()) {
                onRemoveImage()
            } else {
                onAddImage()
            }
        }

    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: ImageActionViewHolder, position: Int) {
        holder.bindImage()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageActionViewHolder {
        val binding = ImageBindingTwo.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageActionViewHolder(binding)
    }

    fun setHasImage(hasImage: Boolean) {
        this.hasImage = hasImage
        // Row 0 is the only row, since getItemCount always returns 1.
        notifyItemChanged(0)
    }

    fun isImageAdded(): Boolean {
        return hasImage
    }
}
