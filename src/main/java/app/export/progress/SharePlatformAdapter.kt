/*
 * Shows the share targets for one image type as a RecyclerView list and reports taps through a
 * callback. The platform list is fetched once in the init block from SharePlatformProvider and is
 * not changed afterwards, so the item count and binding read the same fixed list. Each holder sets
 * itself as the click listener on its root view and finds the tapped platform by its current
 * adapter position.
 */
package app.export.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.export.progress.databinding.SharePlatformItemBinding
import app.media.types.ImageType
import app.share.SharePlatform
import app.share.SharePlatformProvider


internal class SharePlatformAdapter(
    platformType: ImageType,
    private val onShareClick: (SharePlatform) -> Unit
) : RecyclerView.Adapter<SharePlatformAdapter.SharePlatformViewHolder?>() {

    /**
     * Declared without an initializer so the init block can fill it from the constructor parameter
     * platformType.
     */
    private val sharePlatforms: List<SharePlatform>

    override fun getItemCount(): Int {
        return sharePlatforms.size
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SharePlatformViewHolder {
        return SharePlatformViewHolder(
            SharePlatformItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent, false
            )
        )
    }


    override fun onBindViewHolder(
        holder: SharePlatformViewHolder,
        position: Int
    ) {
        holder.bind(sharePlatforms.get(position))
    }

    inner class SharePlatformViewHolder(private val binding: SharePlatformItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()), View.OnClickListener {
        fun bind(sharePlatform: SharePlatform) {
            binding.title.setText(sharePlatform.title)
            binding.icon.setImageResource(sharePlatform.iconResId)
        }

        override fun onClick(v: View) {
            onShareClick.invoke(sharePlatforms.get(getAbsoluteAdapterPosition()))
        }

        init {
            binding.getRoot().setOnClickListener(this)
        }
    }

    init {
        this.sharePlatforms = SharePlatformProvider.platformsFor(platformType)
    }
}
