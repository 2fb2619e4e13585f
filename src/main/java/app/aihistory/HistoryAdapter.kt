/*
 * Shows paged HistoryTask items as list rows whose title, status texts, cover image and save or
 * retry button depend on the task's state. A full bind goes through HistoryTaskViewHolder.bind,
 * while a bind that carries Bundle payloads only adjusts the button's alpha through partialUpdate.
 * The adapter-wide containsPendingTask flag dims the retry button on failed rows, and
 * setContainsPendingTask pushes each change of it to every row as a payload. Each holder remembers
 * the task id, state and cover URL it last showed, so rebinding the same content skips a cover
 * reload. Clicks look up the row's item at click time and go to one of the three callbacks.
 */
package app.aihistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import com.bumptech.glide.RequestManager
import com.fenvaro.ai.images.data.model.EnhanceType
import com.fenvaro.ai.images.data.model.GenerationTaskState
import com.fenvaro.ai.images.data.model.HistoryTask
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.fenvaro.assemble.R
import ai.image.support.ImageLoader
import ui.binding.HistoryItemBinding
import androidx.recyclerview.widget.RecyclerView

class HistoryAdapter(
    private val requestManager: RequestManager,
    private val resourcesUrl: String,
    private val onTaskClick: (HistoryTask) -> Unit,
    private val onSaveClick: (HistoryTask) -> Unit,
    private val onRetryClick: (HistoryTask) -> Unit
) : PagingDataAdapter<HistoryTask, HistoryAdapter.HistoryTaskViewHolder>(HistoryTask.DIFF_CALLBACK) {

    /**
     * Read by bind and changed only through setContainsPendingTask; while it is true, FAIL and
     * RECOVERABLE rows show their retry button at 0.5 alpha.
     */
    private var containsPendingTask: Boolean = false

    /**
     * One formatter shared by all holders for the completion date; Locale.US keeps the output
     * independent of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HistoryTaskViewHolder = HistoryTaskViewHolder(
        HistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: HistoryTaskViewHolder, position: Int) {
        // getItem returns null for a position whose data is not loaded yet, such as a placeholder;
        // the row then keeps whatever it showed before.
        val task = getItem(position) ?: return
        holder.bind(task)
    }

    override fun onBindViewHolder(holder: HistoryTaskViewHolder, position: Int, payloads: List<Any>) {
        // With no payloads, the base adapter's default routes to the two-argument
        // onBindViewHolder, which gives a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val task = getItem(position) ?: return
        // Payloads are applied in order, so if the flag flipped more than once before this bind,
        // the last Bundle decides the alpha; payloads that are not a Bundle are ignored, and the
        // row is not rebound for them.
        payloads.forEach { payload ->
            if (payload is Bundle) {
                holder.partialUpdate(task, payload)
            }
        }
    }

    fun hasPendingTask(): Boolean = containsPendingTask

    /**
     * Returns early when the flag is unchanged, so no rows are notified. Otherwise every position
     * from 0 to itemCount - 1 gets the payload (20 items notify positions 0 to 19), and bound rows
     * take the partialUpdate path instead of a full bind.
     */
    fun setContainsPendingTask(pending: Boolean) {
        if (containsPendingTask == pending) return
        containsPendingTask = pending
        val args = Bundle()
        args.putBoolean("contains_pending_task", pending)
        notifyItemRangeChanged(0, itemCount, args)
    }

    inner class HistoryTaskViewHolder(val binding: HistoryItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        
        /**
         * taskId and state hold what the holder last bound; bind compares them with the new task
         * to decide whether the cover must be reloaded.
         */
        private var taskId: String? = null
        private var state: GenerationTaskState? = null
        /**
         * Both colors are resolved once per holder; expiringTextColor also colors the failure
         * text.
         */
        private val expiringTextColor = ContextCompat.getColor(binding.root.context, R.color.history_alert_text)
        private val completedTextColor = ContextCompat.getColor(binding.root.context, R.color.history_secondary_text)
        /**
         * URL last handed to the image loader for this holder, or null once the cover is cleared;
         * the local coverUrl values in bind shadow it.
         */
        private var coverUrl: String? = null

        init {
            // The holder listens on both views, and onClick tells them apart by view id.
            binding.root.setOnClickListener(this)
            binding.saveImageView.setOnClickListener(this)
        }

        fun bind(task: HistoryTask) {
            // True when the holder switches to another task or the same task changes state. For
            // example, a row that showed task A while generating and is rebound with A in SUCCESS
            // gets true, so loadCover reloads even an unchanged URL.
            val isBindingCover = taskId != task.taskId || state != task.state
            taskId = task.taskId
            state = task.state

            // A non-null EnhanceType selects a fixed title string; only a null result uses the
            // task's localized title.
            val enhanceType: EnhanceType? = EnhanceType.fromId(task.imageId)
            if (enhanceType != null) {
                if (enhanceType == EnhanceType.ENHANCE) {
                    binding.titleTextView.setText(R.string.history_enhance_title)
                } else if (enhanceType == EnhanceType.BEAUTY) {
                    binding.titleTextView.setText(R.string.history_beauty_title)
                }
            } else {
                binding.titleTextView.text = task.getLocalizedTitle(binding.titleTextView.context)
            }


            when (task.state) {
                GenerationTaskState.SUCCESS -> {
                    binding.historyGenerationAnimationView.cancelAnimation()
                    binding.historyGenerationAnimationView.visibility = View.GONE
                    binding.saveImageView.visibility = View.VISIBLE
                    binding.saveImageView.setImageResource(R.drawable.history_save_icon)
                    // Alpha is reset because a recycled holder may still carry 0.5 from a failed
                    // row.
                    binding.saveImageView.alpha = 1f
                    binding.completedTextView.text = dateFormat.format(Date(task.completeTime))
                    binding.completedTextView.setTextColor(completedTextColor)
                    if (task.isTaskExpiringSoon()) {
                        binding.historyTimeTextView.visibility = View.VISIBLE
                        binding.historyTimeTextView.setText(R.string.history_expiring_soon)
                        binding.historyTimeTextView.setTextColor(expiringTextColor)
                    } else {
                        binding.historyTimeTextView.visibility = View.GONE
                    }
                    // SUCCESS prefers the first result image, then resourcesUrl plus
                    // templateThumb; an empty string makes loadCover clear the cover.
                    val coverUrl = when {
                        task.resultUrls.isNotEmpty() -> task.resultUrls[0]
                        !task.templateThumb.isNullOrEmpty() -> resourcesUrl + task.templateThumb
                        else -> ""
                    }
                    loadCover(coverUrl, isBindingCover)
                }

                // Failed rows reverse the cover order: the template thumbnail comes first, then
                // the first result URL.
                GenerationTaskState.FAIL, GenerationTaskState.RECOVERABLE -> {
                    binding.historyGenerationAnimationView.cancelAnimation()
                    binding.historyGenerationAnimationView.visibility = View.GONE
                    binding.saveImageView.visibility = View.VISIBLE
                    binding.saveImageView.setImageResource(R.drawable.history_retry_icon)
                    binding.completedTextView.setText(R.string.history_generation_failed)
                    binding.completedTextView.setTextColor(expiringTextColor)
                    binding.historyTimeTextView.visibility = View.GONE
                    if (containsPendingTask) {
                        binding.saveImageView.alpha = 0.5f
                    } else {
                        binding.saveImageView.alpha = 1f
                    }
                    // Enhance types show a bundled drawable instead of going through loadCover.
                    if (enhanceType != null) {
                        if (enhanceType == EnhanceType.ENHANCE) {
                            binding.historyCoverImageView.setImageResource(R.drawable.history_enhance_cover)
                        } else if (enhanceType == EnhanceType.BEAUTY) {
                            binding.historyCoverImageView.setImageResource(R.drawable.history_beauty_cover)
                        }
                    } else {
                        val coverUrl = when {
                            !task.templateThumb.isNullOrEmpty() -> resourcesUrl + task.templateThumb
                            task.resultUrls.isNotEmpty() -> task.resultUrls[0]
                            else -> ""
                        }
                        loadCover(coverUrl, isBindingCover)
                    }
                }

                else -> {
                    // Any other state is shown as in progress, with the looping animation and no
                    // button.
                    binding.saveImageView.visibility = View.GONE
                    binding.completedTextView.setText(R.string.history_generating)
                    binding.completedTextView.setTextColor(completedTextColor)
                    binding.historyTimeTextView.visibility = View.VISIBLE
                    binding.historyTimeTextView.setText(R.string.history_generating_hint)
                    binding.historyGenerationAnimationView.visibility = View.VISIBLE
                    binding.historyGenerationAnimationView.setAnimation("loading/anime_loading_thumb.json")
                    // A repeat count of -1 loops until the SUCCESS or failure branch calls
                    // cancelAnimation.
                    binding.historyGenerationAnimationView.setRepeatCount(-1)
                    binding.historyGenerationAnimationView.playAnimation()
                    // Clearing only when a cover is remembered or shown avoids a clear on every
                    // bind while generating; requestManager.clear also keeps a load still in
                    // flight from filling the cover later.
                    if (coverUrl != null || binding.historyCoverImageView.drawable != null) {
                        coverUrl = null
                        requestManager.clear(binding.historyCoverImageView)
                        binding.historyCoverImageView.setImageDrawable(null)
                    }
                }
            }
        }

        fun partialUpdate(task: HistoryTask, payload: Bundle) {
            // The flag value comes from the payload, which matched containsPendingTask when it was
            // sent; unknown keys are skipped.
            for (key in payload.keySet()) {
                when {
                    "contains_pending_task" == key -> {
                        // Only FAIL and RECOVERABLE rows follow the flag here; every other state
                        // resets alpha to 1.
                        if (task.state == GenerationTaskState.FAIL || task.state == GenerationTaskState.RECOVERABLE) {
                            if (payload.getBoolean(key, false)) {
                                binding.saveImageView.alpha = 0.5f
                            } else {
                                binding.saveImageView.alpha = 1f
                            }
                        } else {
                            binding.saveImageView.alpha = 1f
                        }
                    }
                }
            }
        }

        /**
         * An empty URL clears the cover only if one was loaded. A non-empty URL is loaded when the
         * task or state changed or the URL differs, so a rebind with identical content leaves the
         * image as it is.
         */
        private fun loadCover(coverUrl: String, isBindingCover: Boolean) {
            if (coverUrl.isEmpty()) {
                if (this.coverUrl != null) {
                    this.coverUrl = null
                    requestManager.clear(binding.historyCoverImageView)
                    binding.historyCoverImageView.setImageDrawable(null)
                }
            } else if (isBindingCover || this.coverUrl != coverUrl) {
                this.coverUrl = coverUrl
                ImageLoader.loadImageWithManager(
                    requestManager,
                    binding.historyCoverImageView,
                    coverUrl,
                    true,
                    true
                )
            }
        }

        override fun onClick(v: View) {
            // The position is read at click time rather than captured at bind, so it follows
            // moves; NO_POSITION means the holder has no adapter position right now, for example
            // after its item was removed.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            val task = getItem(absoluteAdapterPosition) ?: return
            if (v.id == R.id.save_image_view) {
                // Only SUCCESS saves and only FAIL or RECOVERABLE retries; other states ignore the button.
                when(task.state) {
                    GenerationTaskState.SUCCESS -> {
                        onSaveClick.invoke(task)
                    }
                    GenerationTaskState.FAIL, GenerationTaskState.RECOVERABLE -> {
                        onRetryClick.invoke(task)
                    }
                    else -> {
                    }
                }
            } else {
                onTaskClick.invoke(task)
            }
        }
    }
}
