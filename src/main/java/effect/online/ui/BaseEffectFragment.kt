/*
 * Lists downloadable audio effects in a RecyclerView and, on a tap, either toggles the current
 * effect between pause and resume or makes the tapped effect the new playback target. A new target
 * gets a download listener, its row is marked as downloading until the file is cached, and
 * playback is prepared from the local path. The fragment is the adapter's EffectItemCallback, so
 * row-state questions come back here. They are answered from DownloadManager's cache check and
 * from a local list of URLs this fragment started. Subclasses supply loadData, which runs once the
 * adapter is attached.
 */
package effect.online.ui

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.download.DownloadListener
import app.music.download.DownloadManager
import app.music.download.DownloadRepository
import app.music.online.CacheState
import app.music.online.EffectItemCallback
import app.music.playback.AnalyticsHelper
import app.music.playback.PlaybackItem
import app.util4.formatEffectDuration
import app.util4.formatEffectSize
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.fenvaro.music.selector.data.MusicItem
import effect.online.databinding.EffectFragmentBinding
import java.io.File

/**
 * Base Fragment for displaying effect items with download and playback support.
 *
 * This abstract class provides common functionality for fragments that display
 * downloadable audio effects, including:
 * - RecyclerView setup and adapter management
 * - Download state tracking (CACHED, DOWNLOADING, NO_CACHE)
 * - Item click handling for play/pause/download
 * - Progress updates during downloads
 * - Proper resource cleanup
 *
 * Subclasses must implement [loadData] to fetch and display effect items.
 *
 * @see EffectGroupFragment for category-based effect display
 */
abstract class BaseEffectFragment : Fragment(), EffectItemCallback {

    /**
     * Its id is what getGroupId reports; when null, -1 is used, and playback matching in
     * onItemClicked compares against that value.
     */
    var group: EffectOnlineGroup? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    private var _binding: EffectFragmentBinding? = null

    val viewModel: EffectViewModel by activityViewModels()
    /**
     * Created in onViewCreated; getItemId, getAudioUrl and returnSelectedMusic index its
     * currentList, so every position passed in must be within the submitted list.
     */
    lateinit var mAdapter: EffectOnlineAdapter
    private lateinit var mDownloadManager: DownloadManager
    /**
     * Listener from the latest new-item click, kept with the URL it was registered under so it can
     * later be removed from the repository under the same key.
     */
    private var downloadListener: DownloadListener? = null
    private var downloadListenerUrl: String? = null
    /**
     * Each click clears this list before adding its own URL, so it holds at most one URL.
     * isDownloading reads it, while getDownloadState asks DownloadManager instead.
     */
    private val downloadingUrls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it is ready before onViewCreated attaches the adapter and row
        // callbacks begin.
        mDownloadManager = DownloadManager.getInstance(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EffectFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        AnalyticsHelper.setPlaybackItem(null)
        // Removal uses the stored URL, so the repository drops the same registration that
        // onItemClicked added.
        downloadListener?.let { listener ->
            downloadListenerUrl?.let { DownloadRepository.getInstance(context).removeListener(it, listener) }
        }
        downloadListener = null
        downloadListenerUrl = null
        downloadingUrls.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.setHasFixedSize(true)
        mAdapter = EffectOnlineAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = mAdapter

        // Runs only after the adapter is attached, so subclasses can submit lists right away.
        loadData()
    }

    /**
     * Returns the id as Any, but onItemClicked casts it to Long, so an override must return a
     * Long.
     */
    open fun getItemId(position: Int): Any = (mAdapter.currentList[position]).id

    abstract fun loadData()

    /**
     * Joins a base taken from a system property (with a default) and the item's path; the
     * resulting string is the key for cache checks, listeners and downloadingUrls.
     */
    override fun getAudioUrl(position: Int): String =
        System.getProperty("backend.assets.example", "https://assets.example") + "/videoEditor/audio_effect/${mAdapter.currentList[position].path}"

    override fun onItemLongClick(id: Long): Boolean {
        /* no-op */
        return false;
    }

    override fun getGroupId(): Long = group?.id ?: -1

    override fun onLikeChanged(id: Long, isLike: Boolean) {
        /* no-op */
    }

    override fun isCached(position: Int): Boolean =
        mDownloadManager.isCached(getAudioUrl(position))

    /**
     * Reflects only downloads started by this fragment's last click, not other downloads the
     * repository may be running.
     */
    override fun isDownloading(url: String): Boolean {
        return downloadingUrls.contains(url)
    }

    /**
     * Cancels in the repository, detaches the stored listener under this URL, clears the playback
     * item and drops the URL from local tracking.
     */
    override fun cancelDownload(url: String) {
        val repo = DownloadRepository.getInstance(context)
        repo.cancel(url)
        downloadListener?.let {
            repo.removeListener(url, it)
        }
        AnalyticsHelper.setPlaybackItem(null)
        downloadingUrls.remove(url)
    }

    /**
     * Cached takes priority: a URL reported as both cached and downloading yields CACHED, and one
     * that is neither yields NO_CACHE.
     */
    override fun getDownloadState(url: String): CacheState {
        val isCached = mDownloadManager.isCached(url)
        val isDownloading = mDownloadManager.isDownloading(url)
        return when {
            isCached -> CacheState.CACHED
            isDownloading -> CacheState.DOWNLOADING
            else -> CacheState.NO_CACHE
        }
    }

    /**
     * Only rows on screen have a holder, so other positions update nothing. Any uncached URL is
     * shown as DOWNLOADING, never NO_CACHE.
     */
    override fun updateItemState(position: Int) {
        val url = getAudioUrl(position)
        val cached = mDownloadManager.isCached(url)
        val holder =
            binding.recyclerView.findViewHolderForAdapterPosition(position)

        if (!cached) {
            (holder as EffectOnlineViewHolder?)?.updateItemStatus(CacheState.DOWNLOADING)
        } else {
            (holder as EffectOnlineViewHolder?)?.updateItemStatus(CacheState.CACHED, true)
        }
    }

    override fun onItemClicked(position: Int) {
        // Clearing first means only the URL from this click can be tracked as downloading.
        downloadingUrls.clear()

        val id = getItemId(position) as Long
        val url = getAudioUrl(position)
        // Returns without action when the row has no bound holder, for example when it has
        // scrolled out of view.
        val itemView =
            binding.recyclerView.findViewHolderForAdapterPosition(position) ?: return

        when {
            // Both id and group must match. The same effect id under a different group falls
            // through to the else branch and restarts.
            AnalyticsHelper.getPlayingId() == id && AnalyticsHelper.getPlayingGroupId() == getGroupId() -> {
                if (AnalyticsHelper.isPlaying()) {
                    AnalyticsHelper.pause()
                } else {
                    AnalyticsHelper.resume()
                }
            }

            else -> {
                val downloadRepository =
                    DownloadRepository.getInstance(context)

                // Detaches the listener from the previous click under its own URL, so only one
                // listener stays registered.
                downloadListener?.let {
                    downloadRepository.removeListener(downloadListenerUrl ?: url, it)
                }

                AnalyticsHelper.setPlayingId(id)
                AnalyticsHelper.setGroupId(getGroupId())
                // The holder must implement PlaybackItem and is also cast to
                // EffectOnlineViewHolder below; any other holder type throws ClassCastException.
                AnalyticsHelper.setPlaybackItem(itemView as PlaybackItem)

                val filePath = downloadRepository.getLocalPath(url)
                val holder = itemView as EffectOnlineViewHolder
                // Progress for other URLs is ignored. At 100 the row is marked cached and the
                // listener unregisters itself; any other value is shown as progress.
                val myListener = object : DownloadListener {
                    override fun onProgress(
                        currentUrl: String,
                        file: File,
                        progress: Int
                    ) {
                        if (url == currentUrl) {
                            when {
                                progress == 100 -> {
                                    holder.updateItemStatus(CacheState.CACHED, true)
                                    downloadingUrls.remove(url)
                                    downloadRepository.removeListener(url, this)
                                }

                                else -> {
                                    holder.setProgress(progress)
                                }
                            }
                        }
                    }

                    // Any error resets the row to NO_CACHE and unregisters the listener, so
                    // retrying takes another click.
                    override fun onError(e: Throwable) {
                        holder.updateItemStatus(CacheState.NO_CACHE)
                        downloadingUrls.remove(url)
                        downloadRepository.removeListener(url, this)
                    }
                }

                // Storing the listener with its URL lets the next click or onDestroyView remove it
                // under the same key.
                downloadListener = myListener
                downloadListenerUrl = url
                downloadingUrls.add(url)
                downloadRepository.addListener(url, myListener)

                when {
                    // Resumes only when the repository reports this URL as already in progress.
                    downloadRepository.isInProgress(url) -> {
                        downloadRepository.resumeDownload(url)
                    }
                }

                // A URL that is already cached is dropped from downloadingUrls at once, so
                // isDownloading reports false for it.
                if (!downloadRepository.isCached(url)) {
                    holder.updateItemStatus(CacheState.DOWNLOADING)
                } else {
                    downloadingUrls.remove(url)
                }

                // getLocalPath must return non-null or this throws. Playback is prepared from the
                // local path even while the file is still downloading.
                AnalyticsHelper.setPlaybackPath(filePath!!)
                // When playback completes, the row refreshes its play icon.
                AnalyticsHelper.setOnCompletionListener {
                    onPlaybackFinished(holder, it)
                }
                AnalyticsHelper.setOnPreparedListener {
                    onPlayerPrepared(this, it)
                }
                AnalyticsHelper.prepare()
            }
        }
    }

    private fun onPlaybackFinished(holder: EffectOnlineViewHolder, it: MediaPlayer) {
        holder.refreshPlayingIcon()
    }

    /**
     * Reapplies this fragment's group id once the player is ready, then starts playback.
     */
    private fun onPlayerPrepared(
        effectGroupFragment: BaseEffectFragment,
        it: MediaPlayer
    ) {
        AnalyticsHelper.setGroupId(effectGroupFragment.getGroupId())
        it.start()
    }

    /**
     * Finishes the host activity with RESULT_OK and a MusicItem under "music_item" that points at
     * the row's local file, whether or not it is cached. Does nothing when the fragment is
     * detached.
     */
    override fun returnSelectedMusic(position: Int) {
        activity?.let {
            val items = mAdapter.currentList[position]
            val url = getAudioUrl(position)
            val file = mDownloadManager.getFile(url)
            // durationRaw is the item duration in milliseconds.
            val musicItem = MusicItem(
                path = file.path,
                title = items.title,
                size = formatEffectSize(items),
                duration = formatEffectDuration(items),
                durationRaw = items.duration
            )

            val resultIntent = Intent()
            resultIntent.putExtra("music_item", musicItem)

            it.setResult(Activity.RESULT_OK, resultIntent)
            it.finish()
        }
    }
}
