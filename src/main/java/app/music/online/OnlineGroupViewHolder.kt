/*
 * Renders one group row by loading its cover with Glide and showing its name, and turns row taps
 * into calls on the shared listener.
 */
package app.music.online

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.music.databinding.ItemOnlineGroupBinding
import com.bumptech.glide.Glide
import com.fenvaro.music.selector.data.MusicOnlineGroup

class OnlineGroupViewHolder(
    itemView: View,
    private val clickListener: View.OnClickListener
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {


    private val binding = ItemOnlineGroupBinding.bind(itemView)

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(data: MusicOnlineGroup) {
        // The URL joins a base from a system property, with a default, to a fixed path and the
        // group's cover.
        Glide.with(itemView).load(System.getProperty("backend.photo.example", "https://photo.example") + "/videoEditor/music/${data.cover}").into(binding.cover)
        binding.tvName.text = data.name


    }

    override fun onClick(v: View?) {
        v?.let {
            v.setTag(adapterPosition)
            clickListener.onClick(v)
        }
    }
}
