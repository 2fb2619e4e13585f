/*
 * Shows one music row, and adds a play or stop icon, a seek bar and progress readouts for the item
 * whose path equals AnalyticsHelper's current path. bind fills in the title, info and cover art,
 * then calls applySelection. applySelection compares paths to choose between controls and
 * placeholder, and registers this holder through setPlaybackItem. The PlaybackItem callbacks swap
 * the icon, hide the controls or move the progress. A user drag on the seek bar holds off those
 * progress updates until release, which triggers a seek.
 */
package app.music.list

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.music.R
import app.music.databinding.ItemMusicBinding
import app.music.playback.AnalyticsHelper
import app.music.playback.PlaybackItem
import app.util4.albumArtUri
import app.util4.formatItemDurationScaled
import com.bumptech.glide.Glide
import com.fenvaro.music.selector.data.MusicItem
import kotlin.math.roundToInt
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class MusicViewHolder(itemView: View, private val onMusicItemClick: MusicItemClickListener) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener,
    PlaybackItem, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by bind, and read by onClick, the playback callbacks and seek handling, so none of these
     * may run before the first bind.
     */
    private lateinit var mMusicItem: MusicItem
    private val binding = ItemMusicBinding.bind(itemView)
    /**
     * True from the start to the end of a user drag; it blocks onProgress and lets
     * onProgressChanged drive the progress view.
     */
    private var seeking = false
    /**
     * Tells applySelection whether cover art is in place, which decides whether the default icon
     * shows.
     */
    private var artworkLoaded = false

    fun bind(musicItem: MusicItem) {
        mMusicItem = musicItem
        // Holders are reused for other items, so the previous item's flag is cleared before the
        // new load.
        artworkLoaded = false
        binding.titleText.text = musicItem.title
        binding.infoText.text = String.format("%1s %2s", musicItem.duration, musicItem.size)
        Glide.with(itemView).load(R.mipmap.ic_music_place).into(binding.defaultIcon)
        if (musicItem.isFromVideo) {
            binding.defaultIcon.visibility = View.GONE
            // The video frame counts as artwork up front, so applySelection keeps the default icon
            // hidden.
            artworkLoaded = true
            // Use the first video frame as the cover
            Glide.with(itemView).load(musicItem.path)
                .placeholder(R.mipmap.ic_cover_placeholder)
                .frame(0L)
                .centerCrop()
                .into(binding.coverImage)
        } else {
            binding.defaultIcon.visibility = View.VISIBLE
            Glide.with(itemView).load(musicItem.albumArtUri())
                .listener(object : RequestListener<Drawable> {
                    // This can arrive after applySelection below has run, so it sets the default
                    // icon itself; returning false lets Glide still put the image into coverImage.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        artworkLoaded = resource != null
                        binding.defaultIcon.visibility =
                            if (artworkLoaded) View.GONE else View.VISIBLE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Only the flag is cleared; the default icon's visibility is left as it
                        // is.
                        artworkLoaded = false
                        return false
                    }
                })
                .placeholder(R.mipmap.ic_cover_placeholder)
                .into(binding.coverImage)
        }
        binding.playButton.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        binding.seekBar.setOnSeekBarChangeListener(this)
        // Runs last, so its visibility choices override those set above.
        applySelection(musicItem)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_play -> {
                // Playing a different path clears the pending ids, resets the progress view to
                // zero and registers this holder; pressing play on the already loaded item skips
                // this.
                if (AnalyticsHelper.getCurrentPath() != mMusicItem.path) {
                    AnalyticsHelper.getPendingIds().clear()
                    binding.progressView.progress = 0f
                    AnalyticsHelper.setPlaybackItem(this)
                }
                // Called in both cases with the item's isSelected flag as it stands before any
                // change from this click.
                onMusicItemClick.onPlayStateChanged(adapterPosition, mMusicItem.isSelected)
            }
            R.id.btn_delete -> {
                onMusicItemClick.onItemClick(adapterPosition)
            }
        }
    }

    // Shows the playback controls when this item is the one loaded in the player
    fun applySelection(item: MusicItem, force: Boolean = false) {
        // With force set, the placeholder branch runs even for the loaded path, which is how
        // onStop hides the controls.
        if (AnalyticsHelper.getCurrentPath() == item.path && !force) {
            // Re-registering on each bind makes the holder now showing the loaded path the one
            // given to setPlaybackItem.
            AnalyticsHelper.setPlaybackItem(this)
            showControls()
            binding.progressView.requestLayout()
            binding.playStateIcon.visibility = View.VISIBLE
            binding.defaultIcon.visibility = View.GONE
            if (item.isSelected) {
                Glide.with(itemView).load(R.mipmap.ic_player_stop).into(binding.playStateIcon)
            } else {
                Glide.with(itemView).load(R.mipmap.ic_player_play).into(binding.playStateIcon)
            }
            binding.titleText.isSelected = true
        } else {
            binding.titleText.isSelected = false
            showPlaceholder()
            binding.defaultIcon.visibility = View.GONE
            // The default icon shows only when no artwork is loaded; a video item or a successful
            // cover load keeps it hidden.
            if (artworkLoaded) {
                binding.defaultIcon.visibility = View.GONE
            } else {
                binding.defaultIcon.visibility = View.VISIBLE
            }
            binding.playStateIcon.visibility = View.GONE
        }
    }

    /**
     * The flag is written into the MusicItem itself, so a later bind of the same item reads it
     * back in applySelection.
     */
    fun setSelectedState(isSelect: Boolean, force: Boolean = false) {
        mMusicItem.isSelected = isSelect
        applySelection(mMusicItem, force)
    }

    /**
     * Changes only the flag and the icon; the controls' visibility is untouched.
     */
    private fun updatePlayIcon(isSelected: Boolean) {
        mMusicItem.isSelected = isSelected
        if (mMusicItem.isSelected) {
            Glide.with(itemView).load(R.mipmap.ic_player_stop).into(binding.playStateIcon)
        } else {
            Glide.with(itemView).load(R.mipmap.ic_player_play).into(binding.playStateIcon)
        }
    }

    override fun onProgress(progress: Float) {
        // Skipped during a drag so playback does not fight the thumb, and on NaN because
        // roundToInt throws on it. With a max of 100, 0.375 becomes 38.
        if (!seeking && !progress.isNaN()) {
            binding.seekBar.progress = (binding.seekBar.max * progress).roundToInt()
            binding.progressText.text = formatItemDurationScaled(mMusicItem, progress)
            binding.progressView.progress = progress
        }
    }

    override fun onStart() {
        updatePlayIcon(true)
    }

    override fun onPause() {
        updatePlayIcon(false)
    }

    /**
     * force sends applySelection to the placeholder branch even though the path still matches,
     * which hides the controls and the play icon.
     */
    override fun onStop() {
        setSelectedState(false, force = true)
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seeking) {
            // During a drag the progress view follows the thumb: 50 of a max of 200 gives 0.25.
            binding.progressView.progress = progress / binding.seekBar.max.toFloat()
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        seeking = true
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        seeking = false
        // No seek happens for a zero or negative duration. For example, 30 of max 100 is 0.3, and
        // with durationRaw 200000 that gives a seek time of 60000.
        if (mMusicItem.durationRaw > 0) {
            if (bar != null) {
                val progress = bar.progress / bar.max.toFloat()
                val seekTime = (progress * mMusicItem.durationRaw).roundToInt()
                AnalyticsHelper.seekTo(seekTime)
            }
        }
    }

    /**
     * Exact opposite of showPlaceholder: placeholderView trades places with the progress view,
     * seek bar, text, action button and controls panel.
     */
    fun showControls() {
        binding.progressView.visibility = View.VISIBLE
        binding.seekBar.visibility = View.VISIBLE
        binding.progressText.visibility = View.VISIBLE
        binding.actionButton.visibility = View.VISIBLE
        binding.placeholderView.visibility = View.GONE
        binding.controlsPanel.visibility = View.VISIBLE
    }

    fun showPlaceholder() {
        binding.progressView.visibility = View.GONE
        binding.seekBar.visibility = View.GONE
        binding.progressText.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        binding.placeholderView.visibility = View.VISIBLE
        binding.controlsPanel.visibility = View.GONE
    }
}
