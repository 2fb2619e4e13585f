/*
 * A single-item adapter whose one tile shows an add icon or a cancel icon, depending on the
 * removeMode flag. Clicking the tile calls removeImage or addImage, chosen by that same flag.
 * setRemoveMode stores the flag and rebinds the tile so its icon follows.
 */
package app.editor.options

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import colorpicker.binding.ActionItemBinding

class AddRemoveImageAdapter(private val addImage: (() -> Unit), private val removeImage: (() -> Unit)) : RecyclerView.Adapter<AddRemoveImageAdapter.ActionViewHolder>() {
    private var removeMode = false
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bindIcon()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val binding = ActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionViewHolder(binding)
    }

    /**
     * Only item 0 is refreshed, because getItemCount always returns 1. The click handlers never
     * change the mode themselves, so the owner must call this after adding or removing an image.
     */
    fun setRemoveMode(newMode: Boolean) {
        removeMode = newMode
        notifyItemChanged(0)
    }

    val isRemoveMode get() = removeMode


    inner class ActionViewHolder(private val binding: ActionItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bindIcon() {
            if (removeMode) {
                binding.actionImageView.setImageResource(app.R.drawable.ic_cancel)
            } else {
                binding.actionImageView.setImageResource(app.R.drawable.ic_add)
            }
        }

        /**
         * The flag is read at click time, so the callback chosen matches whatever mode was last
         * set.
         */
        override fun onClick(v: View?) {
            if (removeMode) {
                removeImage()
            } else {
                addImage()
            }
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
