/*
 * Shows a list of EffectOnline rows, using ListAdapter diffing with EffectOnlineDiff. Each row is
 * inflated from item_effect_online. Binding is handed off to EffectOnlineViewHolder.bind.
 */
package effect.online.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.music.online.EffectItemCallback
import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.assemble.R

/**
 * Recycler adapter that lists the online audio effects of a group.
 */
class EffectOnlineAdapter(
    musicOnlineAdapterCallback: EffectItemCallback
) : ListAdapter<EffectOnline, EffectOnlineViewHolder>(EffectOnlineDiff.DIFF_CALLBACK) {

    /**
     * The single callback is passed to every view holder this adapter creates, so all rows share
     * one group id and one set of download and click actions.
     */
    private val mPlayListener = musicOnlineAdapterCallback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectOnlineViewHolder =
        EffectOnlineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_effect_online, parent, false), mPlayListener)

    override fun onBindViewHolder(holder: EffectOnlineViewHolder, position: Int) {
        val musicOnline = currentList[position]
        holder.bind(musicOnline)
    }
}
