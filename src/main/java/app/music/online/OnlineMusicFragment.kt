package app.music.online

import app.music.playback.AnalyticsHelper
import app.music.playback.PlaybackItem
import kotlinx.coroutines.flow.Flow
import app.music.download.DownloadListener
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.ui3.SearchableFragment
import app.util4.formatMusicDuration
import app.util4.formatMusicSize
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.launch
import effect.online.databinding.EffectFragmentBinding
import app.music.download.DownloadManager
import app.music.download.DownloadRepository

class OnlineMusicFragment : Fragment(), OnlineAdapterCallback {

    /**
     * Assigned only in onViewCreated, after its early-return check. Every callback that reads
     * adapter.currentList relies on the view having passed that check.
     */
    private lateinit var adapter: OnlineAdapter
    /**
     * Non-null only between onCreateView and onDestroyView. Going through requireBinding outside
     * that window throws a NullPointerException.
     */
    private var binding: EffectFragmentBinding? = null
    /**
     * Together with groupId, identifies which list this fragment shows. handleState drops Loaded
     * states from the shared view model whose tag or groupId differ.
     */
    private var tag: String? = null
    /**
     * Set on the first togglePlayback call, so onDestroyView clears the shared playback item only
     * if this fragment started playback.
     */
    private var clickedItem = false
    /**
     * Always overwritten in onCreate, and becomes -1 when neither saved state nor arguments hold
     * "group_id".
     */
    private var groupId: Long = -10000
    private val requireBinding get() = binding!!
    private val viewModel by activityViewModels<OnlineViewModel>()
    /**
     * Ids the user asked to download through the download button. The list is changed under lock
     * in onDownloadClick and in the listener callbacks of togglePlayback.
     */
    private val pendingDownloads: ArrayList<Long> = ArrayList()
    private val lock = ReentrantLock()
    private lateinit var downloadManager: DownloadManager
    /**
     * The last listener registered in togglePlayback, which removes it before adding a new one.
     */
    private var downloadListener: DownloadListener? = null

    /**
     * Any id not listed, including every positive group id, falls through to groupSongsFlow.
     */
    private fun getSongsFlow(groupId: Long): Flow<ListState> {
        return when (groupId) {
            -100L -> viewModel.allSongsFlow()
            -200L -> viewModel.favoriteSongsFlow()
            -300L -> viewModel.recentSongsFlow()
            -400L -> viewModel.hotSongsFlow()
            -700L -> viewModel.newSongsFlow()
            else ->  viewModel.groupSongsFlow()
        }
    }

    /**
     * tag!! throws when tag is null. onViewCreated rejects a null or empty tag before any
     * collector can reach this.
     */
    private fun refreshGroup() {
        viewModel.loadGroup(groupId, tag!!)
    }

    /**
     * Loading is ignored. Because the view model is scoped to the activity, other fragments'
     * states arrive too, e.g. a fragment with group 5 skips a Loaded state for group -100.
     */
    private fun handleState(state: ListState) {
        when (state) {
        is ListState.Loaded -> {

            if (tag == state.tag  && groupId == state.groupId) {
                adapter.submitList(state.data)
                if (state.data.isEmpty()) {
                    requireBinding.emptyView.visibility = View.VISIBLE
                } else {
                    requireBinding.emptyView.visibility = View.GONE
                }
            }
        }

        is ListState.Loading -> {

        }
        }
    }

    /**
     * The event's contents are unused. The reload is posted to the RecyclerView and runs about 200
     * ms later.
     */
    private fun handleRefresh(it: RefreshEvent) {
        requireBinding.recyclerView.postDelayed({
            refreshGroup()
        }, 200)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments. Both use the same keys that newInstance and
        // onSaveInstanceState write.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag", null)
            groupId = savedInstanceState.getLong("group_id", -1)
        } else {
            arguments?.let {
                tag = it.getString("tag", null)
                groupId = it.getLong("group_id", -1)
            }
        }
        downloadManager = DownloadManager.getInstance(requireActivity())
    }

    /**
     * Runs from the prepared callback and starts only if this id and group are still the playing
     * ones. If the user switched items during preparation, the player stays stopped. The holder
     * must implement PlaybackItem.
     */
    private fun startPlayer(id: Long, holder: RecyclerView.ViewHolder, player: MediaPlayer) {
        if (groupId == AnalyticsHelper.getPlayingGroupId() && id == AnalyticsHelper.getPlayingId()) {
            player.isLooping = true
            player.start()
            (holder as PlaybackItem).onStart()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EffectFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // A listener that still has to mark a requested download cached unregisters itself.
        if (pendingDownloads.isEmpty()) downloadListener?.let { DownloadRepository.getInstance(context).removeListener(it) }
        downloadListener = null
        if (clickedItem)
            AnalyticsHelper.setPlaybackItem(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("tag", tag)
        outState.putLong("group_id", groupId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On this early return no adapter or collectors exist, so any later adapter access throws
        // UninitializedPropertyAccessException.
        if (groupId == -1L || TextUtils.isEmpty(tag)) return
        val recyclerView = requireBinding.recyclerView
        recyclerView.setHasFixedSize(true)
        adapter = OnlineAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Launched in the fragment's scope but gated on the view lifecycle, so each collection
        // stops when the view is destroyed and restarts with a new view.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                getSongsFlow(groupId).collect { handleState(it) }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // An emitted id equal to this groupId means this list must reload.
                viewModel.currentIdFlow().collect {
                    if (it == groupId) {
                        viewModel.loadGroup(groupId, tag!!)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.refreshFlow().collect { handleRefresh(it) }
            }
        }
        if (groupId == -700L) {
            // Hide the parent's keyboard as soon as the user starts dragging the list.
            requireBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (parentFragment is SearchableFragment && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val fragment = parentFragment as SearchableFragment
                        fragment.dismissKeyboard()
                    }
                }
            })
        }
    }

    /**
     * Returns Any?, so callers cast the result to Long.
     */
    override fun getItemId(position: Int): Any? = adapter.currentList[position].id

    override fun isLikedAt(position: Int): Boolean {
        val item = adapter.currentList[position]
        return viewModel.isLikedById(item.id)
    }

    override fun isLiked(id: Long): Boolean {
        return viewModel.isLiked(id)
    }

    /**
     * When an item in group -100 changes its like state while it is playing, playback is stopped
     * and the playing id is reset to -1 before the like is stored.
     */
    override fun onLikeChanged(id: Long, isLike: Boolean) {
        if (groupId == AnalyticsHelper.getPlayingGroupId() && groupId == -100L && AnalyticsHelper.getPlayingId() == id) {
            with(AnalyticsHelper) {
                stop()
                setPlayingId(-1)
            }
        }
        viewModel.updateLike(id, isLike)
    }

    /**
     * The base comes from a system property, falling back to a default when it is unset.
     * returnSelectedMusic builds the same string, so both must stay in sync for the cache lookups
     * to match.
     */
    override fun getMusicUrl(position: Int): String {
        val element = adapter.currentList[position]
        return System.getProperty("backend.media.example", "https://media.example") + "/music/" + element.url
    }

    override fun getCacheState(url: String): CacheState {
        val cached = downloadManager.isCached(url)
        val downloading = downloadManager.isDownloading(url)
        // Cached takes precedence, so an item that is both cached and downloading reports CACHED.
        return if (cached) CacheState.CACHED else if (downloading) CacheState.DOWNLOADING else CacheState.NO_CACHE
    }

    /**
     * Starts no transfer itself. An uncached item is only shown as DOWNLOADING and queued in
     * pendingDownloads, and the togglePlayback listener marks it cached once progress reaches 100.
     * The holder is null when the row is off-screen.
     */
    override fun onDownloadClick(position: Int) {
        val id = getItemId(position) as Long
        val url = getMusicUrl(position)
        val cached = downloadManager.isCached(url)
        val holder = requireBinding.recyclerView.findViewHolderForAdapterPosition(position)
        if (!cached) {
            holder?.let { (it as MusicOnlineViewHolder).updateStatus(CacheState.DOWNLOADING) }
            synchronized(lock) {
                pendingDownloads.add(id)
            }
        } else {
            viewModel.updateCached(id, true)
            holder?.let { (it as MusicOnlineViewHolder).updateStatus(CacheState.CACHED, fromClick = true) }
        }
    }

    /**
     * Asks DownloadRepository, whereas getCacheState asks DownloadManager.
     */
    override fun isUrlCached(url: String): Boolean {
        val repository = DownloadRepository.getInstance(context)
        return repository.isCached(url)
    }

    override fun onUrlSelected(url: String) {

    }

    /**
     * Tapping the item already playing in this group toggles pause and resume. Any other item
     * becomes the new playing item and is prepared from its local path.
     */
    override fun togglePlayback(position: Int) {
        clickedItem = true
        val id = getItemId(position) as Long
        val url = getMusicUrl(position)
        val old = requireBinding.recyclerView.findViewHolderForAdapterPosition(position)
        if (AnalyticsHelper.getPlayingId() == id && AnalyticsHelper.getPlayingGroupId() == groupId) {
            if (AnalyticsHelper.isPlaying()) {
                AnalyticsHelper.pause()
            } else {
                AnalyticsHelper.resume()
            }
            return
        }
        AnalyticsHelper.setGroupId(groupId)
        AnalyticsHelper.setPlayingId(id = id)
        // Removing the old listener keeps at most one listener of this fragment registered.
        val repository = DownloadRepository.getInstance(context).apply {
            downloadListener?.let { removeListener(it) }
        }
        // path!! below throws when the repository returns null for this url.
        val path = repository.getLocalPath(url)
        // The cast throws when no view holder is bound at this position, for example when the row
        // is off-screen.
        old as MusicOnlineViewHolder
        repository.addListener(url, object : DownloadListener {
            override fun onProgress(url: String, file: File, progress: Int) {
                old.setDownloadProgress(progress)
                // At 100 the item is marked cached only if its id was queued by onDownloadClick.
                // The listener unregisters itself in either case.
                if (progress == 100) {
                    synchronized(lock) {
                        if (pendingDownloads.contains(id)) {
                            viewModel.updateCached(id, true)
                            old.updateStatus(CacheState.CACHED, fromClick = true)
                            pendingDownloads.remove(id)
                        }
                    }
                    repository.removeListener(url, this)
                }
            }

            // A failed download clears the pending id and resets the row to NO_CACHE.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                synchronized(lock) {
                    pendingDownloads.remove(id)
                }
                old.updateStatus(CacheState.NO_CACHE)
                repository.removeListener(url, this)
            }

        }.also {
            downloadListener = it
        })
        // Restores the DOWNLOADING badge for an item whose download button was pressed earlier.
        if (pendingDownloads.contains(id)) {
            old.updateStatus(CacheState.DOWNLOADING)
        }
        AnalyticsHelper.setPlaybackPath(path!!)
        // The prepared listener is installed before prepare so that startPlayer sees the completed
        // preparation.
        AnalyticsHelper.setOnPreparedListener { startPlayer(id, old, it) }
        AnalyticsHelper.prepare()
    }

    /**
     * Hands the chosen song back to the calling activity as a "music_item" extra, then finishes
     * it. Nothing happens while the fragment is detached.
     */
    override fun returnSelectedMusic(position: Int) {
        activity?.let {
            val entity = adapter.currentList[position]
            val url = System.getProperty("backend.media.example", "https://media.example") + "/music/" + entity.url
            // The path is the file DownloadManager maps to the url, whether or not that file
            // exists yet.
            val path = downloadManager.getFile(url).path
            // durationRaw is duration times 1000, e.g. 215 gives 215000.
            val item = MusicItem(
                path = path,
                title = entity.title + " - " + entity.author,
                duration = formatMusicDuration(entity),
                size = formatMusicSize(entity),
                durationRaw = (entity.duration * 1000).toLong()
            )
            val intent = Intent().apply {
                putExtra("music_item", item)
            }
            it.setResult(Activity.RESULT_OK, intent)
            it.finish()
        }
    }

    /**
     * Ignored unless the fragment is attached. tag!! throws when tag is null.
     */
    fun renameGroup(title: String) {
        if (activity != null && isAdded) {
            viewModel.renameGroup(groupId, tag!!, title)
        }
    }

    override fun getGroupId(): Long {
        return groupId
    }

    companion object {
        /**
         * Writes the arguments that onCreate reads when there is no saved state.
         */
        fun newInstance(tag: String, groupId: Long) = OnlineMusicFragment().apply {
            arguments = Bundle().apply {
                putString("tag", tag)
                putLong("group_id", groupId)
            }
        }
    }
}
