/*
 * Shows a list of music items, previews a tapped row, and hands a chosen track back to the caller.
 * Preview playback goes through AnalyticsHelper, and the MediaPlayer it prepares is set to loop;
 * playingIndex remembers the row that was last started, paused or resumed. Two buttons open either
 * a media selector or the system content picker, and both results end in addMusicFromPath. That
 * method reads the file's duration and then either saves the item through MusicViewModel or
 * finishes the host activity with it. Subclasses supply search bar visibility, search text
 * handling and result observation, all wired up from onViewCreated.
 */
package app.music.list

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.search.HideKeyBoardListener
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import databinding.MusicListBinding
import com.fenvaro.assemble.R
import app.music.playback.AnalyticsHelper
import musicutils.DurationFormatter
import musicutils.PlaybackIds
import musicutils.UriPathResolver
import selectorcontract.MediaSelectContract
import java.io.File

abstract class MusicBaseFragment : Fragment, MusicItemClickListener,
    MediaPlayer.OnCompletionListener,
    View.OnClickListener {

    constructor() : super()

    private var binding: MusicListBinding? = null
    /**
     * Non-null view of binding that throws if read before onCreateView or after onDestroyView, so
     * getBinding() is only valid while the view exists.
     */
    private val binding_: MusicListBinding get() = binding!!
    lateinit var mAdapter: MusicListAdapter
    private lateinit var singleSelect: ActivityResultLauncher<SelectorOption>
    private val musicViewModel by activityViewModels<MusicViewModel>()
    /**
     * Adapter position of the row whose preview was last started, paused or resumed, where -1
     * means none; stopAudioPlay resets it only when adapterChange is true.
     */
    private var playingIndex = -1
    abstract fun showSearchBar(): Boolean
    abstract fun observeSearchResults()
    abstract fun onSearchTextChanged(searchText: String)

    private val pickLauncher: ActivityResultLauncher<String> =
        registerForActivityResult<String, Uri?>(ActivityResultContracts.GetContent()) { uri -> this.onUriPicked(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.getParentFragment()
        // Created in onCreate, which runs before onCreateView, so the same adapter and its list
        // stay in place when the view is recreated; onViewCreated attaches it to the RecyclerView.
        mAdapter = MusicListAdapter(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach, which runs before onCreate; the selector returns a flag plus the
        // chosen MediaItems, and these go to onSelectorResult.
        singleSelect =
            registerForActivityResult<SelectorOption, Pair<Boolean, List<MediaItem>>>(MediaSelectContract()) { result ->
                this.onSelectorResult(
                    result
                )
            }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Clears the finished row's highlight but keeps playingIndex, since adapterChange defaults
        // to false here.
        stopAudioPlay()
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MusicListBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before binding is set to null, because getBinding() throws once it is null.
        getBinding().recyclerView.removeOnScrollListener(scrollListener)
        binding = null
        AnalyticsHelper.setOnCompletionListener(null)
    }

    private fun onSelectorResult(pair: Pair<Boolean?, List<MediaItem>>) {
        // Only the first selected item is used and an empty selection is ignored; selector imports
        // are marked as coming from video and are saved through the view model.
        if (!pair.second.isEmpty()) {
            Log.i("MusicBasicFragment", "onCreate: selector result: $pair")
            this.addMusicFromPath(pair.second.get(0).path, true, true)
        }
    }

    private fun onUriPicked(uri: Uri?) {
        // A cancelled GetContent pick delivers a null Uri; whenever the resolver returns null
        // nothing is added, and files picked this way are returned to the caller instead of saved.
        val audioPath = UriPathResolver.getPath(requireActivity(), uri)
        if (audioPath != null) {
            this.addMusicFromPath(audioPath, false, false)
        }
    }

    /**
     * Builds a MusicItem from a local path, with the duration read from file metadata and title
     * and artist from PlaybackIds. With saveToDatabase the item goes to MusicViewModel.saveMusic;
     * otherwise it becomes the "music_item" extra of the activity result and the activity
     * finishes.
     */
    fun addMusicFromPath(path: String, isFromVideo: Boolean, saveToDatabase: Boolean) {
        val musicId = PlaybackIds.getMusicId(File(path))
        val mmdr = MediaMetadataRetriever()
        try {
            mmdr.setDataSource(path)
            // METADATA_KEY_DURATION
            val timeText = mmdr.extractMetadata(9)
            var timeFormat = ""
            // A missing duration leaves the text empty and durationRaw at 0; a value such as
            // "185000" is formatted by DurationFormatter and also stored raw as 185000L.
            if (!timeText.isNullOrEmpty()) {
                timeFormat = DurationFormatter.format(timeText.toLong())
            }

            val title = PlaybackIds.getTitle(path)
            val artist = PlaybackIds.getArtist(musicId)

            val newItem: MusicItem = MusicItem(
                path,
                title,
                timeFormat,
                artist,
                isFromVideo = isFromVideo,
                durationRaw = if (!timeText.isNullOrEmpty()) timeText.toLong() else 0L
            )
            if (saveToDatabase) {
                this.getViewModel().saveMusic(newItem)
            } else {
                val activity = this.activity
                // When the fragment is detached, no result is delivered and the item is dropped.
                if (activity != null) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("music_item", newItem)
                    activity.setResult(-1, resultIntent)
                    activity.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this.requireContext(), R.string.music_load_failed, Toast.LENGTH_SHORT).show()
        } finally {
            // Release has its own try so that an error there cannot escape the finally block.
            try {
                mmdr.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().recyclerView.setLayoutManager(
            LinearLayoutManager(
                requireActivity()
            )
        )
        getBinding().recyclerView.setHasFixedSize(true)
        // The subclass decides whether the search bar is shown.
        getBinding().searchLayout.setVisibility(if (this.showSearchBar()) View.VISIBLE else View.GONE)
        getBinding().selectButton.setOnClickListener(this)
        getBinding().browseButton.setOnClickListener(this)
        getBinding().recyclerView.setAdapter(mAdapter)

        getBinding().searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Each edit forwards the whole current text to the subclass.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    this@MusicBaseFragment.onSearchTextChanged(editable.toString())
                }
            }
        })

        getBinding().recyclerView.addOnScrollListener(scrollListener)

        // Called last, so the subclass starts observing only after the layout manager and adapter
        // are in place.
        observeSearchResults()
    }

    /**
     * Property initializers run at construction, so this listener exists before onViewCreated adds
     * it and onDestroyView removes it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val parentFragment = parentFragment
            // The keyboard is hidden only when a user drag begins and only if the parent fragment
            // implements HideKeyBoardListener; all other scroll states are ignored.
            if (parentFragment is HideKeyBoardListener && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                parentFragment.hideKeyBoard()
            }
        }
    }


    protected fun showList() {
        getBinding().recyclerView.setVisibility(View.VISIBLE)
        getBinding().emptyView.setVisibility(View.GONE)
    }


    protected fun showEmpty() {
        getBinding().recyclerView.setVisibility(View.GONE)
        getBinding().emptyView.setVisibility(View.VISIBLE)
    }

    /** Stops the preview before another file is imported over this list. */
    fun prepareForImport() {
        stopAudioPlay()
        AnalyticsHelper.pause()
    }

    protected fun launchSingleSelect() {
        val option: SelectorOption = SelectorOption.Builder(0, 0, 1)
            .setOption(0, false)
            .build()
        singleSelect.launch(option)
    }

    protected fun getViewModel(): MusicViewModel {
        return musicViewModel
    }

    protected fun getBinding(): MusicListBinding {
        return binding_
    }

    protected fun stopAudioPlay(adapterChange: Boolean = false) {
        // The bounds check covers a list that shrank after the preview started.
        if (playingIndex >= 0 && playingIndex < mAdapter.currentList.size) {
            val oldMusic = mAdapter.currentList[playingIndex] as MusicItem
            oldMusic.isSelected = false
            // Null when the row is off screen, in which case only the item's isSelected flag
            // changes.
            val oldHolder = getBinding().recyclerView.findViewHolderForAdapterPosition(playingIndex)

            if (oldHolder != null) {
                (oldHolder as MusicViewHolder).setSelectedState(false, adapterChange)
            }
        }
        if (adapterChange) {
            playingIndex = -1
        }
    }

    override fun onPlayStateChanged(position: Int, playing: Boolean) {
        // Positions outside the current list are ignored.
        if (mAdapter.currentList.isEmpty() || position < 0 || position > mAdapter.currentList.lastIndex) {
            return
        }
        val currentItem = mAdapter.currentList[position] as MusicItem
        // When a different row is tapped, the previous row is unhighlighted before the new path is
        // set.
        if (position != playingIndex) {
            AnalyticsHelper.getPendingIds().clear()
            AnalyticsHelper.setPlaybackPath(currentItem.path)
            stopAudioPlay()
        }
        // playing is the row's state before the tap: the playing row pauses, a new row is prepared
        // and looped, and the paused current row resumes. For example, with playingIndex at -1,
        // tapping row 2 with playing false prepares it, sets playingIndex to 2 and selects the
        // row. Tapping it again with playing true pauses it and deselects it.
        if (playing && position == playingIndex) {
            AnalyticsHelper.pause()
        } else if (position != playingIndex) {
            try {
                AnalyticsHelper.setPlaybackPath(currentItem.path)
            } catch (e: Exception) {

                // If the path cannot be set, playingIndex and the highlight stay unchanged.
                return
            }
            // Playback begins only once preparation completes, through startLooping.
            AnalyticsHelper.setOnPreparedListener { player ->
                this.startLooping(
                    player
                )
            }
            AnalyticsHelper.prepare()
        } else {
            AnalyticsHelper.resume()
        }
        playingIndex = position
        if (!mAdapter.currentList.isEmpty() && playingIndex >= 0 && playingIndex <= mAdapter.currentList.lastIndex) {
            val playItem = mAdapter.currentList[playingIndex] as MusicItem
            // The selected state is the inverse of the incoming flag, so it marks a row that is
            // now playing.
            playItem.isSelected = !playing
            val holder = getBinding().recyclerView.findViewHolderForAdapterPosition(playingIndex)
            if (holder != null) {
                (holder as MusicViewHolder).setSelectedState(!playing)
            }
        }
    }

    private fun startLooping(player: MediaPlayer) {
        player.isLooping = true
        player.start()
    }

    override fun onItemClick(position: Int) {
        // Expects a valid position in currentList; the tapped item is returned as the "music_item"
        // extra without being saved, and the activity finishes.
        val musicItem = mAdapter.currentList[position] as MusicItem
        val activity = this.activity
        if (activity != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("music_item", musicItem)
            activity.setResult(-1, resultIntent)
            activity.finish()
        }
    }

    override fun onClick(v: View?) {
        // Dispatches by view id: select_from_video opens the media selector, select_from_file
        // opens the content picker, and a null view or any other id is ignored.
        val viewId = if (v != null) v.id else null
        val btnTransparent = R.id.select_from_video
        if (viewId == null || viewId != btnTransparent) {
            val searchs = R.id.select_from_file
            if (viewId == null || viewId != searchs) {
                return
            }
            stopAudioPlay()
            AnalyticsHelper.pause()
            this.pickLauncher.launch("audio/*")
            return
        }


        // Before the selector takes over, playingIndex is reset, playback is paused and the
        // completion listener is cleared.
        playingIndex = -1
        AnalyticsHelper.pause()
        AnalyticsHelper.setOnCompletionListener(null)
        this.launchSingleSelect()
    }
}
