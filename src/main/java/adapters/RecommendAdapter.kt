/*
 * Shows RecommendBean images in a RecyclerView. With two or more beans the adapter reports one
 * more position than the list holds, and that last position binds and clicks as the first bean.
 * getItemCount, bindItem, dispatchClick and onCurrentListChanged all depend on this same mapping,
 * so a change to the extra position has to be made in all four.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.di2.IdRes
import res.LayoutIds
import com.bumptech.glide.Glide
import recommend.RecommendBean

class RecommendAdapter(
    context: Context,
    private val listener: OnRecommendClickListener

) :
    ListAdapter<RecommendBean, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        val DIFF_CALLBACK = RecommendDiffCallback()
    }

    class RecommendDiffCallback : DiffUtil.ItemCallback<RecommendBean>() {
        override fun areItemsTheSame(
            oldItem: RecommendBean,
            newItem: RecommendBean
        ): Boolean {
            return oldItem.imageRes == newItem.imageRes
        }

        override fun areContentsTheSame(
            oldItem: RecommendBean,
            newItem: RecommendBean
        ): Boolean {
            // Contents are always reported equal, so the diff alone never rebinds a bean that
            // keeps its imageRes.
            return true
        }
    }

    inner class RecommendViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Nullable lookup: if the inflated layout lacks this view, bind loads nothing.
         */
        val imageView: ImageView? = itemView.findViewById(IdRes.imageView)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(recommend: RecommendBean) {
            imageView?.let {
                Glide.with(it)
                    .load(recommend.imageRes)
                    .q0(true)
                    .into(it)
            }
        }

        override fun onClick(v: View) {

            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                clickItem(position)
            }

        }
    }

    fun interface OnRecommendClickListener {
        fun onRecommendClick(recommend: RecommendBean)
    }

    /**
     * Example: with 3 beans itemCount is 4, so position 3 maps to bean 0. With a single bean
     * itemCount is 1, and position 0 maps to itself.
     */
    private fun dispatchClick(position: Int) {
        // The extra last position shows the first item
        val item = getItem(if (position >= itemCount - 1) 0 else position)
        listener.onRecommendClick(item)
    }

    fun getRealCount(): Int {
        return currentList.size
    }
    private fun bindItem
                (holder: RecommendViewHolder, i: Int) {
        // Out-of-range positions are skipped, and the holder keeps whatever it showed before.
        if (i !in 0 until itemCount) return

        val index = if (i >= itemCount - 1) 0 else i
        val recommend = getItem(index)
        holder.bind(recommend)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecommendViewHolder {
        val view = inflater.inflate(LayoutIds.recommendItem, parent, false)
        return RecommendViewHolder(view)
    }

    // With more than one item, one extra position is added at the end that shows the first item again
    override fun getItemCount(): Int {
        return if (getRealCount() > 1) getRealCount() + 1 else getRealCount()
    }

    // The diff reports only the beans; the extra position after them is added, removed or rebound here.
    override fun onCurrentListChanged(previousList: List<RecommendBean>, currentList: List<RecommendBean>) {
        when {
            // Example: going from 1 bean to 3, the diff inserts the new beans and this adds
            // position 3, the extra one. Only the first branch that matches runs.
            previousList.size <= 1 && currentList.size > 1 -> notifyItemInserted(currentList.size)
            previousList.size > 1 && currentList.size <= 1 -> notifyItemRemoved(currentList.size)
            // When the first bean's imageRes changes, the extra position still shows the old first
            // image, so it is rebound.
            currentList.size > 1 && previousList[0].imageRes != currentList[0].imageRes -> notifyItemChanged(currentList.size)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as RecommendViewHolder, i)
    }

    private fun clickItem(i: Int) {
        dispatchClick(i)
    }
}
