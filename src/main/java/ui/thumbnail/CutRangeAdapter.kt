/*
 * Shows one thumbnail per ThumbnailTime, each a frame that Glide decodes from the file at the
 * given time in microseconds. Rows stay unloaded until setSize supplies positive dimensions. That
 * call then triggers a full rebind, which resizes and reloads every bound row.
 */
package ui.thumbnail

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import videocut.binding.ThumbnailItemBinding

class CutRangeAdapter(private val dataSource: MutableList<ThumbnailTime>) : RecyclerView.Adapter<CutRangeAdapter.ThumbnailViewHolder>() {
    private var width = 0
    private var height = 0

    inner class ThumbnailViewHolder(private val binding : ThumbnailItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(time: ThumbnailTime) {
            // Zero sizes, which are the initial values, skip both sizing and loading.
            if (width > 0 && height > 0) {
                // The view is inflated without a parent, so it may have no layout params yet;
                // sizing is skipped in that case.
                itemView.layoutParams?.let {
                    it.width = width
                    it.height = height
                }
                Glide.with(itemView)
                    .load(time.filePath)
                    .frame(time.timeUS).centerCrop().override(width, height)
                    .into(binding.root)
            }
        }
    }

    fun bindThumbnail(holder: ThumbnailViewHolder, position: Int) {
        holder.bind(dataSource[position])
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        bindThumbnail(holder, position)
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val binding = ThumbnailItemBinding.inflate(LayoutInflater.from(parent.context), null, false)
        return ThumbnailViewHolder(binding)
    }

    fun setSize(width: Int, height: Int) {
        Log.i(LOG_TAG, "setSize: " + width + ", " + height)
        this.width = width
        this.height = height
        notifyDataSetChanged()
    }

    companion object {
        private const val LOG_TAG = "CutRangeAdapter"
    }
}
