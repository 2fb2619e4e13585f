/*
 * Renders one online effect row with its title, duration and size text, a cover image, and the
 * preview and download controls. bind fills the row. If AnalyticsHelper reports this effect, in
 * the callback's group, as the one playing, bind registers the holder as a playback listener and
 * shows the playing icon and download state; otherwise it resets the row to idle. As a
 * PlaybackItem, onStart and onPause swap the playing icon, and onStop returns the row to idle. As
 * the Glide listener for the cover request, its callbacks set coverLoadFailed, which bind and
 * onStop read to decide the default icon. Clicks are routed by view id to EffectItemCallback,
 * keyed by adapterPosition.
 */
package effect.online.ui

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.music.online.CacheState
import app.music.online.EffectItemCallback
import app.util4.formatEffectDuration
import app.util4.formatEffectSize
import com.bumptech.glide.Glide
import com.fenvaro.music.selector.data.EffectOnline
import databinding.ItemEffectOnlineBinding
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.music.playback.AnalyticsHelper
import app.music.playback.PlaybackItem
import com.fenvaro.assemble.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class EffectOnlineViewHolder(itemView: View, musicOnlineAdapterCallback: EffectItemCallback) : RecyclerView.ViewHolder(itemView), View.OnClickListener,  PlaybackItem,
    RequestListener<Drawable> {

    /**
     * Supplies groupId, download state, audio URLs and the click actions, all looked up by adapter
     * position.
     */
    private val callback = musicOnlineAdapterCallback
    private val binding = ItemEffectOnlineBinding.bind(itemView)
    /**
     * Set only by bind, and onClick reads its id and path, so a click before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMusicOnline: EffectOnline
    /**
     * Reset to false by each bind and by onLoadFailed, and set to true by onCoverLoaded. While it is true,
     * bind and onStop keep defaultIcon hidden.
     */
    var coverLoadFailed = false
        private set

    /**
     * One listener serves all four views, and onClick tells them apart by view id.
     */
    init {
        binding.itemLayout.setOnClickListener(this)
        binding.favoriteButton.setOnClickListener(this)
        binding.downloadButton.setOnClickListener(this)
        binding.useButton.setOnClickListener(this)
    }

    fun bind(data: EffectOnline) {
        mMusicOnline = data

        // The default and download icons are reloaded on each bind because holders are recycled
        // across items.
        Glide.with(itemView).load(R.drawable.effect_ic_default).into(binding.defaultIcon)
        Glide.with(itemView).load(R.drawable.effect_ic_download).into(binding.downloadButton)
        // This reset comes before the cover request starts, so a value left from the item
        // previously bound to this holder does not decide defaultIcon further down.
        coverLoadFailed = false
        // The cover URL is the media base taken from system property backend.media.example (with a
        // built-in default when unset), plus "/audio_effect/", plus data.cover. The placeholder
        // shows until the load finishes, and this holder receives the result.
        Glide.with(itemView).load(System.getProperty("backend.media.example", "https://media.example") + "/audio_effect/" + data.cover)
            .placeholder(R.drawable.effect_cover_placeholder)
            .listener(this)
            .into(binding.coverImage)

        binding.titleText.text = data.title
        // effect_info_format takes two arguments, the formatted duration and the formatted size.
        binding.infoText.text = String.format(itemView.resources.getString(R.string.effect_info_format), formatEffectDuration(data), formatEffectSize(data))
        binding.favoriteButton.visibility = View.GONE

        // This item is the one currently being previewed
        if (AnalyticsHelper.getPlayingId() == data.id && AnalyticsHelper.getPlayingGroupId() == callback.groupId) {
            // Registering means later onStart, onPause and onStop calls from playback update this
            // row.
            AnalyticsHelper.addListener(this)
            binding.playingIcon.visibility = View.VISIBLE
            binding.defaultIcon.visibility = View.GONE
            if (AnalyticsHelper.isPlaying()){
                Glide.with(itemView).load(R.drawable.effect_ic_playing).into(binding.playingIcon)
            } else {
                Glide.with(itemView).load(R.drawable.effect_ic_paused).into(binding.playingIcon)
            }
            binding.titleText.isSelected = true
            binding.downloadButton.visibility = View.VISIBLE
            // The audio path is the assets base from system property backend.assets.example, plus
            // "/videoEditor/audio_effect/", plus data.path. Its download state picks which of the
            // use, progress and download views are shown.
            val audioPath = System.getProperty("backend.assets.example", "https://assets.example") + "/videoEditor/audio_effect/" + data.path
            updateItemStatus(callback.getDownloadState(audioPath))
        } else {
            // In the idle state, the default icon stays hidden only while coverLoadFailed is true.
            if (coverLoadFailed) {
                binding.defaultIcon.visibility = View.GONE
            } else {
                binding.defaultIcon.visibility = View.VISIBLE
            }
            binding.playingIcon.visibility = View.GONE
            binding.useButton.visibility = View.GONE
            binding.downloadProgress.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.titleText.isSelected = false
        }
    }

    override fun onProgress(progress: Float) {

    }

    /**
     * Returns the row to the same idle layout as the non-playing branch of bind.
     */
    override fun onStop() {
        if (coverLoadFailed) {
            binding.defaultIcon.visibility = View.GONE
        } else {
            binding.defaultIcon.visibility = View.VISIBLE
        }
        binding.playingIcon.visibility = View.GONE
        binding.titleText.isSelected = false
        binding.useButton.visibility = View.GONE
        binding.downloadProgress.visibility = View.GONE
        binding.downloadButton.visibility = View.GONE
    }

    /**
     * Returning false from onCoverLoaded lets Glide still place the drawable into coverImage.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return onCoverLoaded(resource, model, target, dataSource, isFirstResource)
    }

    /**
     * Returning false leaves Glide's normal failure handling for coverImage in place.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        coverLoadFailed = false
        return false
    }

    /**
     * Hides defaultIcon as soon as a cover arrives, whatever state the row is showing.
     */
    fun onCoverLoaded(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) : Boolean {
        coverLoadFailed = true
        binding.defaultIcon.visibility = View.GONE
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.itemLayout -> {
                // Two keys are used here: url drives the isDownloading and cancelDownload check,
                // while audioPath drives getDownloadState.
                val audioPath = System.getProperty("backend.assets.example", "https://assets.example") + "/videoEditor/audio_effect/" + mMusicOnline.path
                val url = callback.getAudioUrl(adapterPosition)
                // Tapping a row whose audio is downloading only cancels the download; the preview
                // views and onItemClicked are left untouched.
                if (callback.isDownloading(url)) {
                    callback.cancelDownload(url)
                    return
                }

                binding.playingIcon.visibility = View.VISIBLE
                binding.titleText.isSelected = true
                binding.defaultIcon.visibility = View.GONE
                binding.playingIcon.visibility = View.VISIBLE
                // On the row that is already active, the icon shows the opposite of the current
                // isPlaying: paused while playing, playing while paused.
                if (AnalyticsHelper.getPlayingId() == mMusicOnline.id && callback.groupId == AnalyticsHelper.getPlayingGroupId()) {
                    if (AnalyticsHelper.isPlaying()){
                        Glide.with(itemView).load(R.drawable.effect_ic_paused).into(binding.playingIcon)
                    } else {
                        Glide.with(itemView).load(R.drawable.effect_ic_playing).into(binding.playingIcon)
                    }
                } else {
                    // Switching to a different effect shows the playing icon and empties
                    // AnalyticsHelper's pending id collection.
                    Glide.with(itemView).load(R.drawable.effect_ic_playing).into(binding.playingIcon)
                    AnalyticsHelper.getPendingIds().clear()
                }

                updateItemStatus(callback.getDownloadState(audioPath))
                // The callback runs only after this row's own views have been updated.
                callback.onItemClicked(adapterPosition)
            }
            R.id.downloadButton -> {
                callback.updateItemState(adapterPosition)
            }
            R.id.useButton -> {
                callback.returnSelectedMusic(adapterPosition)
            }
            R.id.favoriteButton -> {
                val musicItemId = mMusicOnline.id
                // The result of onItemLongClick is taken as the current like state, and its
                // negation is sent on; for example, true becomes onLikeChanged(id, false).
                val like = callback.onItemLongClick(musicItemId)
                callback.onLikeChanged(musicItemId, !like)
            }
        }
    }

    override fun onPause() {
        setPlayingIcon(false)
    }

    override fun onStart() {
        setPlayingIcon(true)
    }

    /**
     * Reads the icon state from AnalyticsHelper.isPlaying, unlike setPlayingIcon, which takes it
     * as an argument.
     */
    fun refreshPlayingIcon() {
        if (AnalyticsHelper.isPlaying()){
            Glide.with(itemView).load(R.drawable.effect_ic_playing).into(binding.playingIcon)
        } else {
            Glide.with(itemView).load(R.drawable.effect_ic_paused).into(binding.playingIcon)
        }
    }

    fun setPlayingIcon(playing: Boolean) {
        when (playing) {
            (true) -> {
                Glide.with(itemView).load(R.drawable.effect_ic_playing).into(binding.playingIcon)
            }
            (false) -> {
                Glide.with(itemView).load(R.drawable.effect_ic_paused).into(binding.playingIcon)
            }
        }
    }

    /**
     * Changes only the value; whether downloadProgress is visible is decided by updateItemStatus.
     */
    fun setProgress(progress: Int) {
        binding.downloadProgress.progress = progress
    }

    /**
     * The change is posted to run later on the UI thread, so it can land after bind returns, and
     * adapterPosition is read only when it runs.
     */
    fun updateItemStatus(musicItemStatus: CacheState, playing: Boolean = false) {
        binding.downloadButton.post {
            when (musicItemStatus) {
                CacheState.NO_CACHE -> {
                    binding.useButton.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.visibility= View.VISIBLE
                }
                CacheState.CACHED -> {
                    // CACHED shows the use button only if callback.isCached is true for this
                    // position or playing is true. With the default playing=false and isCached
                    // false, the download button shows instead.
                    if (callback.isCached(adapterPosition) || playing) {
                        binding.useButton.visibility = View.VISIBLE
                        binding.downloadProgress.visibility= View.GONE
                        // INVISIBLE, unlike GONE, keeps the button's layout space, so the row does
                        // not shift while use or progress is shown.
                        binding.downloadButton.visibility= View.INVISIBLE
                    } else {
                        binding.useButton.visibility = View.GONE
                        binding.downloadProgress.visibility = View.GONE
                        binding.downloadButton.visibility = View.VISIBLE
                    }
                }
                // While downloading, only the progress bar shows; the download button keeps its
                // space.
                CacheState.DOWNLOADING -> {
                    binding.useButton.visibility = View.GONE
                    binding.downloadProgress.visibility = View.VISIBLE
                    binding.downloadButton.visibility = View.INVISIBLE
                }
            }

        }
    }
}
