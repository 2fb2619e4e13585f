/*
 * Shows one template card. bind fills the text, cover image and video source, and registers the
 * holder for clicks and as Glide's listener for the cover. The first successful cover load posts
 * revealVideo 50 ms later, which starts the VideoView; MediaPlayer info events then hide the
 * loading and cover views once frames render. Clicks become callback calls carrying
 * absoluteAdapterPosition, and a container tap toggles pause and resume, using the play icon's
 * visibility as the playing flag.
 */
package templatelist

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.data.TemplateModel
import databinding.TemplateItemBinding
import com.danikula.videocache.HttpProxyCacheServer
import app.util3.CountFormatter
import res.ColorRes
import res.DrawableRes
import res.IdRes
import res.StringRes
import util.DensityUtils

class TemplateViewHolder(
    itemView: View,
    private val listener: TemplateItemCallback,
    private val httpProxyCacheServer: HttpProxyCacheServer
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, RequestListener<Drawable> {

    private val binding = TemplateItemBinding.bind(itemView)
    /**
     * Set by bind; revealVideo returns early while it is null, and updateLikeState reads its like
     * count.
     */
    private var template: TemplateModel? = null

    /**
     * Set on the first cover load and never cleared by bind, so only that load schedules a reveal
     * for this holder.
     */
    private var videoReady = false

    private fun revealVideo(holder: TemplateViewHolder) {
        // The cover stays visible here until the rendering-start info event hides it.
        holder.template ?: return
        holder.binding.playIcon.visibility = View.GONE
        holder.binding.videoView.visibility = View.VISIBLE
        holder.binding.videoView.start()
    }

    private fun loopPlayer(player: MediaPlayer) {
        player.isLooping = true
    }

    private fun handleVideoInfo(
        holder: TemplateViewHolder,
        player: MediaPlayer,
        what: Int,
        extra: Int
    ): Boolean {
        // Rendering start hides both the spinner and the cover; buffering events toggle only the
        // spinner; other codes are ignored. Returning false reports the event as not handled.
        when (what) {
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                holder.binding.loadingView.visibility = View.GONE
                holder.binding.coverImage.visibility = View.GONE
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                holder.binding.loadingView.visibility = View.VISIBLE
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                holder.binding.loadingView.visibility = View.GONE
            }
        }
        return false
    }


    fun bind(templateModel: TemplateModel) {
        template = templateModel
        // The cover path is appended to a base taken from a system property that has a fallback.
        Glide.with(itemView)
            .load(System.getProperty("backend.photo.example", "https://photo.example") + "/TemplateEditor/" + templateModel.coverUrl)
            .listener(this)
            .into(binding.coverImage)
        // The cover spans the screen width and keeps the template's aspect, e.g. a 720x1280
        // template on a 1080-pixel-wide screen gets 1080 * 1.778 = 1920.
        val layoutParams = binding.coverImage.layoutParams
        val screenScale =
            templateModel.height.toFloat() / templateModel.width.toFloat()
        layoutParams.height = (DensityUtils.getScreenWidth() * screenScale).toInt()
        layoutParams.width = DensityUtils.getScreenWidth()

        binding.titleText.text = templateModel.title
        binding.likeCountText.text =
            CountFormatter.formatCount(templateModel.likeCount)
        // Types 0 and 1 show the duration and a replace count, and type 1 also shows the minimum
        // section; type 2 hides the duration. Any other value changes neither view, so both keep
        // what an earlier item set.
        when (templateModel.templateType) {
            0 -> {
                binding.durationText.visibility = View.VISIBLE
                binding.replaceCountText.text = String.format(
                    itemView.context.getString(StringRes.template_photo_replace_count),
                    templateModel.replaceCount
                )
            }
            1 -> {
                binding.durationText.visibility = View.VISIBLE
                binding.replaceCountText.text = String.format(
                    itemView.context.getString(StringRes.template_video_replace_count),
                    templateModel.minSection,
                    templateModel.replaceCount
                )
            }
            2 -> {
                binding.durationText.visibility = View.GONE
                binding.replaceCountText.text =
                    itemView.context.getString(StringRes.template_watermark_count)
            }
        }
        // The duration is divided by 1,000,000 before it goes into the string; the text is set
        // even when the view is hidden.
        binding.durationText.text = String.format(
            itemView.context.getString(StringRes.template_duration),
            (templateModel.duration / 1000000).toString()
        )
        binding.makeCountText.text = String.format(
            itemView.resources.getString(StringRes.template_make_count),
            CountFormatter.formatCount(templateModel.makeCount)
        )
        // A null author clears the field, so a recycled view does not keep the previous item's
        // name.
        val author = templateModel.author
        if (author != null) {
            binding.authorText.text = author
        } else {
            binding.authorText.text = ""
        }
        binding.detailButton.setOnClickListener(this)
        binding.likeButton.setOnClickListener(this)
        binding.makeButton.setOnClickListener(this)
        binding.videoView.setOnPreparedListener { player ->
            loopPlayer(player)
        }

        binding.videoView.setOnInfoListener { player, what, extra ->
            handleVideoInfo(
                this,
                player,
                what,
                extra
            )
        }

        val videoUrl = System.getProperty("backend.photo.example", "https://photo.example") + "/TemplateEditor/" + templateModel.videoUrl
        // Only paths that start with http go through the proxy cache; anything else goes to the
        // VideoView as built.
        if (videoUrl.startsWith("http")) {
            // The video view is given the path returned by getProxyUrl, not the remote
            // URL.
            val proxyPath = httpProxyCacheServer.getProxyUrl(videoUrl)
            binding.videoView.setVideoPath(proxyPath)
        } else {
            binding.videoView.setVideoPath(videoUrl)
        }

        updateLikeState(templateModel.isLike)
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            IdRes.detail_button -> {
                // absoluteAdapterPosition can be RecyclerView.NO_POSITION while the holder is
                // being removed; it is passed on as is.
                listener.onShareClicked(absoluteAdapterPosition)
            }
            IdRes.video_container -> {
                // Taps are ignored while the spinner shows. A hidden play icon means playback is
                // running, so the tap pauses; otherwise it resumes.
                if (binding.loadingView.visibility == View.VISIBLE) return
                if (binding.playIcon.visibility == View.GONE) {
                    pauseVideo()
                    return
                }
                binding.playIcon.visibility = View.GONE
                binding.videoView.start()
            }
            IdRes.like_button -> {
                listener.onLikeToggled(absoluteAdapterPosition)
            }
            IdRes.make_button -> {
                listener.onItemSelected(absoluteAdapterPosition)
            }
        }
    }

    fun playVideo() {
        // Unlike revealVideo, this hides the cover at once without waiting for the first frame.
        binding.coverImage.visibility = View.GONE
        binding.playIcon.visibility = View.GONE
        binding.videoView.visibility = View.VISIBLE
        binding.videoView.start()
    }

    fun scheduleReveal() {
        val holder = this
        // Posted to the VideoView, so revealVideo runs on the main thread about 50 ms later.
        binding.videoView.postDelayed({
            revealVideo(holder)
        }, 50)
    }

    fun pauseVideo() {
        // Does nothing when the video is not playing, so the play icon only appears after a real
        // pause.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            binding.playIcon.visibility = View.VISIBLE
        }
    }

    fun updateLikeState(isLike: Boolean) {
        val likeDrawable =
            ContextCompat.getDrawable(itemView.context,
                DrawableRes.ic_like
            )
        // likeDrawable!! throws if getDrawable returned null. The drawable is wrapped and tinted again
        // on every call.
        val likeWrap = DrawableCompat.wrap(likeDrawable!!)
        binding.likeButton.setImageDrawable(likeWrap)
        val likeColor = if (isLike) {
            ContextCompat.getColor(itemView.context,
                ColorRes.like_selected
            )
        } else {
            ContextCompat.getColor(itemView.context,
                ColorRes.like_normal
            )
        }
        DrawableCompat.setTint(binding.likeButton.drawable, likeColor)
        // Refreshes the count from the stored model, so callers must update likeCount on that
        // model before the text can change.
        template?.let { template ->
            binding.likeCountText.text =
                CountFormatter.formatCount(template.likeCount)
        }
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onCoverReady(resource, model, target, dataSource, isFirstResource)
        // Returning false lets Glide still put the drawable into the cover view.
        return false
    }

    fun onCoverReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (!videoReady) {
            videoReady = true
            scheduleReveal()
        }
        return false
    }

    fun fadeOutHint() {
        // The hint shows, waits 2750 ms, then fades to transparent over 250 ms, so it is gone
        // about 3 s after the call while its visibility stays VISIBLE.
        with(binding.hintView) {
            visibility = View.VISIBLE
            animate().apply {
                alpha(0f)
                setDuration(250L)
                setStartDelay(2750L)
            }.start()
        }
    }

    fun showCover() {
        binding.coverImage.visibility = View.VISIBLE
        binding.videoView.visibility = View.GONE
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to Glide; onCoverReady is not called, so a
        // failed cover never schedules the video reveal.
        return false
    }


}
