/*
 * Binds one online track to a list row and keeps that row in step with the shared playback state
 * in AnalyticsHelper. bindData fills the collapsed row (cover, title, author, size, like icon).
 * When the track id and the adapter's group id match the playing ones, it also inflates the
 * expanded stub and shows progress, cache status and like controls. Content clicks expand the row,
 * register the holder as a playback listener and end by asking the callback to toggle playback;
 * other buttons forward adapterPosition to the callback. PlaybackItem callbacks and the seek bar
 * listener then drive the expanded views, which setupExpandedView must have looked up after
 * inflation.
 */
package app.music.online

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.widget.MusicAudioLineSeekbar
import app.music.R
import app.music.databinding.ItemMusicOnlineBinding
import app.music.playback.AnalyticsHelper
import app.music.playback.PlaybackItem
import app.util4.formatMusicDuration
import app.util4.formatMusicDurationScaled
import app.util4.formatMusicSize
import kotlin.math.roundToInt

class MusicOnlineViewHolder(
    itemView: View,
    val musicOnlineAdapterCallback: OnlineAdapterCallback
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, PlaybackItem,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Covers the row's own views; views inside the inflated stub are looked up through
     * expandedView instead.
     */
    val binding = ItemMusicOnlineBinding.bind(itemView)
    /**
     * Set only by setupExpandedView, together with tvDuration and musicSeekbar. onProgress relies
     * on expandedView being non-null, because both inflation paths call setupExpandedView right
     * after assigning it.
     */
    private lateinit var progressBar: AppCompatSeekBar
    private lateinit var tvDuration: AppCompatTextView

    /**
     * Null until the stub is first inflated; after that it is reused and only switched between
     * VISIBLE and GONE.
     */
    private var expandedView: View? = null
    private lateinit var musicSeekbar: MusicAudioLineSeekbar
    /**
     * Assigned by bindData; clicks, seeks and playback callbacks all read it, so bindData must run
     * first.
     */
    lateinit var mMusicOnline: MusicOnline
    /**
     * True while the user drags progressBar; onProgress then returns early so playback ticks do
     * not move the bar under the finger.
     */
    private var isTracking = false
    /**
     * Lets the collapse paths decide whether the loading spinner still has to cover a missing
     * cover image.
     */
    private var coverLoaded = false
    /**
     * Built once per holder and reused by later binds. It only touches this holder's fields and
     * views, so sharing it across recycled items is consistent.
     */
    private var coverListener: RequestListener<Drawable>? = null

    /**
     * All four targets share onClick, which dispatches on the view id.
     */
    init {
        binding.layoutContent.setOnClickListener(this)
        binding.ivPlayPause.setOnClickListener(this)
        binding.btnDownload.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
    }

    /**
     * true loads the pause drawable and false the play drawable; driven by onStart and onPause.
     */
    private fun setStatusIcon(isPlay: Boolean) {
        if (!isPlay) {
            Glide.with(itemView).load(R.drawable.common_ic_play_video_btn).into(binding.ivStatus)
        } else {
            Glide.with(itemView).load(R.drawable.common_ic_pause_video_btn).into(binding.ivStatus)
        }
    }

    /**
     * true loads the collapse drawable, false the expand drawable; every caller passes the like
     * state from isLiked.
     */
    private fun setPlayPauseIcon(isFavorite: Boolean) {
        if (isFavorite) {
            Glide.with(itemView).load(R.drawable.handle_ic_collapse).into(binding.ivPlayPause)
        } else {
            Glide.with(itemView).load(R.drawable.handle_ic_expand).into(binding.ivPlayPause)
        }
    }

    /**
     * Posted so it applies after the current frame's layout. A CACHED item shows the cancel button
     * only when its file is cached or fromClick is true.
     */
    fun updateStatus(musicItemStatus: CacheState, fromClick: Boolean = false) {
        binding.btnDownload.post {
            when (musicItemStatus) {
                CacheState.NO_CACHE -> {
                    binding.btnCancel.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.btnDownload.visibility = View.VISIBLE
                }

                CacheState.DOWNLOADING -> {
                    binding.btnCancel.visibility = View.GONE
                    binding.downloadProgress.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the download button's space reserved while
                    // the progress bar shows.
                    binding.btnDownload.visibility = View.INVISIBLE
                }

                // The cache is checked against getMusicUrl for the current adapterPosition. A true
                // fromClick forces the cancel branch even when that check fails.
                CacheState.CACHED -> if (musicOnlineAdapterCallback.isUrlCached(musicOnlineAdapterCallback.getMusicUrl(adapterPosition)) || fromClick) {
                    binding.btnCancel.visibility = View.VISIBLE
                    binding.downloadProgress.visibility = View.GONE
                    binding.btnDownload.visibility = View.INVISIBLE
                } else {
                    binding.btnCancel.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.btnDownload.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Requires expandedView to be inflated, since the !! throws otherwise. firstTime feeds the
     * waveform the current track's length.
     */
    fun setupExpandedView(firstTime: Boolean = false) {
        // The !! calls throw if the stub was never inflated.
        musicSeekbar = expandedView!!.findViewById(R.id.music_seekbar)
        progressBar = expandedView!!.findViewById(R.id.progress_bar)
        progressBar.setOnSeekBarChangeListener(this@MusicOnlineViewHolder)
        tvDuration = expandedView!!.findViewById(R.id.tv_play_duration)
        if (firstTime) {
            // Scales the duration by 1000 before handing it to the waveform, e.g. 12 becomes
            // 12000. Only done when firstTime is set, so an existing waveform keeps its data.
            musicSeekbar.setData((mMusicOnline.duration * 1000).toLong())
            musicSeekbar.requestLayout()
        }
        // A maximum of Int.MAX_VALUE gives the finest resolution for fraction-based progress. For
        // example, 0.5 maps to about 1073741823.
        progressBar.max = Int.MAX_VALUE

        // A non-null license shows the type label, license text and button; a null one hides all
        // three.
        mMusicOnline.license?.let { license ->
            expandedView!!.findViewById<View>(R.id.tv_music_type).visibility = View.VISIBLE
            expandedView!!.findViewById<AppCompatTextView>(R.id.tv_music_license).let {
                it.visibility = View.VISIBLE
                it.text = license
            }
            expandedView!!.findViewById<AppCompatButton>(R.id.btn_show_license).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(this@MusicOnlineViewHolder)
            }
        } ?: run {
            expandedView?.let { view ->
                view.findViewById<View>(R.id.tv_music_type).visibility = View.GONE
                view.findViewById<View>(R.id.tv_music_license).visibility = View.GONE
                view.findViewById<View>(R.id.btn_show_license).visibility = View.GONE
            }
        }
    }

    fun bindData(data: MusicOnline) {
        mMusicOnline = data
        binding.ivLoading.visibility = View.VISIBLE
        Glide.with(itemView).load(R.drawable.selector_loading).into(binding.ivLoading)
        Glide.with(itemView).load(R.drawable.common_ic_download).into(binding.btnDownload)
        // Reset on every bind so a recycled row does not inherit the previous track's cover state.
        coverLoaded = false
        data.cover?.let { url ->
            if (coverListener == null) {
                coverListener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its normal failure handling.
                        // The spinner stays because coverLoaded stays false.
                        coverLoaded = false
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Hides the spinner as soon as the cover arrives; returning false lets
                        // Glide still set the drawable on ivCover.
                        coverLoaded = true
                        binding.ivLoading.visibility = View.GONE
                        return false
                    }
                }
            }
            Glide.with(itemView).load(url).listener(coverListener)
                .into(binding.ivCover)
                ?: Glide.with(itemView).load(R.drawable.mine_ic_default_cover).into(binding.ivCover)
        } ?: run {
            // With no cover URL the default image counts as loaded, so collapse paths hide the
            // spinner.
            Glide.with(itemView).load(R.drawable.mine_ic_default_cover).into(binding.ivCover)
            coverLoaded = true
        }
        binding.tvTitle.text = data.title
        binding.tvAuthor.text = data.author
        binding.tvSize.text =
            String.format(
                itemView.resources.getString(R.string.music_select_song_duration_size),
                formatMusicDuration(data),
                formatMusicSize(data)
            )
        setPlayPauseIcon(musicOnlineAdapterCallback.isLiked(data.id))
        // Both ids must match, so the same track shown under another group stays collapsed.
        if (AnalyticsHelper.getPlayingId() == data.id && AnalyticsHelper.getPlayingGroupId() == musicOnlineAdapterCallback.groupId) {
            // Captured before inflating so the waveform gets its duration only on the first
            // inflation of this view.
            val firstInflation = expandedView == null
            if (expandedView == null) {
                expandedView = binding.expandedStub.inflate()
            }
            expandedView?.visibility = View.VISIBLE
            binding.ivLoading.visibility = View.GONE
            binding.ivStatus.visibility = View.VISIBLE
            setupExpandedView(firstInflation)
            if (AnalyticsHelper.isPlaying())
                Glide.with(itemView).load(R.drawable.common_ic_pause_video_btn).into(binding.ivStatus)
            else Glide.with(itemView).load(R.drawable.common_ic_play_video_btn)
                .into(binding.ivStatus)
            AnalyticsHelper.addListener(this)
            // The text and the progress bar both use position divided by total. For example, 30000
            // of 120000 gives 0.25 and a progress of 0.25 * max. If the total is 0, 0/0 is NaN,
            // which toInt turns into 0.
            expandedView!!.findViewById<AppCompatTextView>(R.id.tv_play_duration).text =
                formatMusicDurationScaled(mMusicOnline, AnalyticsHelper.getCurrentPosition().toFloat() / AnalyticsHelper.getTotalDuration().toFloat())
            expandedView!!.findViewById<AppCompatSeekBar>(R.id.progress_bar).apply {
                progress =
                    (AnalyticsHelper.getCurrentPosition().toFloat() / AnalyticsHelper.getTotalDuration().toFloat() * max).toInt()
            }
            binding.tvTitle.isSelected = true
            // The cache key is a base taken from a system property (with a default), then
            // "/music/", then the track's url.
            updateStatus((musicOnlineAdapterCallback.getCacheState(System.getProperty("backend.media.example", "https://media.example") + "/music/" + data.url)))
            binding.ivPlayPause.visibility = View.VISIBLE
            binding.layoutNormal.visibility = View.GONE
        } else {
            // Same collapsed layout that onStop produces.
            if (coverLoaded) {
                binding.ivLoading.visibility = View.GONE
            } else {
                binding.ivLoading.visibility = View.VISIBLE
            }
            binding.ivStatus.visibility = View.GONE
            expandedView?.visibility = View.GONE
            binding.tvTitle.isSelected = false
            binding.btnCancel.visibility = View.GONE
            binding.downloadProgress.visibility = View.GONE
            binding.btnDownload.visibility = View.GONE
            binding.ivPlayPause.visibility = View.GONE
            binding.layoutNormal.visibility = View.VISIBLE
        }
    }

    fun setDownloadProgress(progress: Int) {
        // Written straight to the bar, so the value is read against downloadProgress's own max.
        binding.downloadProgress.progress = progress
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Switches the row to its playing layout right away, then calls togglePlayback last,
            // once the views are set.
            R.id.layout_content -> {
                AnalyticsHelper.addListener(this)
                binding.tvTitle.isSelected = true
                binding.ivStatus.visibility = View.VISIBLE
                binding.ivLoading.visibility = View.GONE
                // True when this row already holds the playing track in the same group.
                val isSelected =
                    AnalyticsHelper.getPlayingId() == mMusicOnline.id && musicOnlineAdapterCallback.groupId == AnalyticsHelper.getPlayingGroupId()

                if (isSelected) {
                    Glide.with(itemView).load(
                        if (AnalyticsHelper.isPlaying()) R.drawable.common_ic_play_video_btn
                        else R.drawable.common_ic_pause_video_btn
                    ).into(binding.ivStatus)
                } else {
                    Glide.with(itemView).load(R.drawable.common_ic_pause_video_btn)
                        .into(binding.ivStatus)
                    // Choosing a different track empties AnalyticsHelper's pending id list.
                    AnalyticsHelper.getPendingIds().clear()
                }

                if (expandedView == null) {
                    expandedView = binding.expandedStub.inflate()
                    // Tags the inflated view with the adapter position it had at inflation time.
                    expandedView?.tag = adapterPosition
                    setupExpandedView(true)
                } else {
                    expandedView!!.visibility = View.VISIBLE
                    // A reselected track keeps its waveform, while a different track gets it
                    // rebuilt from its own duration.
                    setupExpandedView(!isSelected)
                }
                binding.ivPlayPause.visibility = View.VISIBLE
                binding.layoutNormal.visibility = View.GONE
                val result =
                    musicOnlineAdapterCallback.getCacheState(System.getProperty("backend.media.example", "https://media.example") + "/music/" + mMusicOnline.url)
                updateStatus(result)
                setPlayPauseIcon(musicOnlineAdapterCallback.isLiked(mMusicOnline.id))
                musicOnlineAdapterCallback.togglePlayback(adapterPosition)
            }

            R.id.btn_download -> {
                musicOnlineAdapterCallback.onDownloadClick(adapterPosition)
            }

            R.id.iv_play_pause -> {
                mMusicOnline.apply {
                    // Flips the like state: the icon changes locally first, then the callback
                    // receives the new value.
                    val favorite = musicOnlineAdapterCallback.isLiked(id)
                    setPlayPauseIcon(!favorite)
                    musicOnlineAdapterCallback.onLikeChanged(id, !favorite)
                }
            }

            R.id.btn_show_license -> {

            }

            R.id.btn_cancel -> {
                // The cancel button hands the current position back through returnSelectedMusic.
                musicOnlineAdapterCallback.returnSelectedMusic(adapterPosition)
            }
        }
    }

    /**
     * progress is a fraction of the track. For example, 0.4 sets the bar to 0.4 * Int.MAX_VALUE,
     * rounded. NaN, active drags and a missing expanded view are skipped.
     */
    override fun onProgress(progress: Float) {
        if (isTracking) {
            return
        }
        if (progress.isNaN()) {
            return
        }
        if (expandedView == null) return
        progressBar.progress = (progressBar.max * progress).roundToInt()
        tvDuration.text =
            formatMusicDurationScaled(mMusicOnline, (progress))
        musicSeekbar.setProgress(progress)
    }

    /**
     * Collapses the row like bindData's non-playing branch. The spinner returns only if the cover
     * never loaded.
     */
    override fun onStop() {
        Log.i("MusicOnlineBasicListFra", "setNotPlaying: ")
        expandedView?.visibility = View.GONE
        binding.ivStatus.visibility = View.GONE
        if (coverLoaded) {
            binding.ivLoading.visibility = View.GONE
        } else {
            binding.ivLoading.visibility = View.VISIBLE
        }
        binding.tvTitle.isSelected = false
        binding.btnCancel.visibility = View.GONE
        binding.downloadProgress.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.ivPlayPause.visibility = View.GONE
        binding.layoutNormal.visibility = View.VISIBLE
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags are mirrored here. Playback progress reaches the waveform through
        // onProgress.
        if (isTracking) {
            // Looked up again from expandedView rather than through the musicSeekbar field; both
            // point to the same view id.
            val seekbar = expandedView!!.findViewById<MusicAudioLineSeekbar>(R.id.music_seekbar)
            if (seekBar != null) {
                seekbar.setProgress(progress.toFloat() / seekBar.max)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isTracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isTracking = false
        // isTracking is cleared before this check, so playback updates resume even when no seek
        // happens.
        if (mMusicOnline.duration <= 0) return
        seekBar ?: return
        // Converts the bar fraction to milliseconds. For example, half of max with a duration of
        // 200 seeks to 100000.
        AnalyticsHelper.seekTo(
            ((seekBar.progress.toFloat() / seekBar.max) * mMusicOnline.duration * 1000).roundToInt()
        )
    }

    override fun onStart() {
        // Playback started, so the status icon shows the pause drawable; onPause switches it back.
        setStatusIcon(true)
    }

    override fun onPause() {
        setStatusIcon(false)
    }
}
