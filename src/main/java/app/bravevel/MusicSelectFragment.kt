/*
 * Lets the user choose background music from a horizontal list (position 0 clears it, position 1
 * picks a local file, later positions are online tracks) and then tune its volume and clip start
 * in a settings panel. Tracks arrive through viewModel.trimState into dataList, which backs
 * audioAdapter. playState and commandFlow then refresh the whole adapter or single view holders as
 * playback and downloads progress. selectPosition routes taps: a new item is loaded or selected,
 * and a second tap on the selected item swaps the list for the settings panel. The parent's
 * NavigateBarCallback is registered in onViewCreated and removed in onDestroyView, so binding is
 * only touched between onCreateView and onDestroyView.
 */
package app.bravevel

import app.editor.databinding.FragmentMusicSelectBinding
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.R
import app.editor.util.dpToPx
import app.imagegen.ui.SpacingItemDecoration
import navigation.NavigateBarCallback
import navigation.TabHost
import com.fenvaro.editor.simple.data.MusicModel
import com.fenvaro.editor.simple.widgets.music.AudioLineSeekbar
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class MusicSelectFragment : Fragment(),MusicSelectAdapter.SelectionCallback,
    MusicSelectDialog.MusicSelectCallback,TabHost {
    private var _binding: FragmentMusicSelectBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so view-touching callbacks must
     * run only while the view exists.
     */
    private val binding get() = _binding!!

    private var navigateBarCallback: NavigateBarCallback?=null
    /**
     * Holds the last Play state from playState. Its start positions the audio line when the
     * settings panel opens, and its onSeek is called after the line is dragged.
     */
    private var adapterCallback: OnlineAdapterCallback.Play? = null
    /**
     * Holds the model whose download is running, from Generate until Failed or Downloaded. A
     * second tap on that item in selectPosition does nothing while it is set.
     */
    private var keyProgress: MusicModel? = null
    /**
     * Starts true so the first ranged Play event after creation does not auto-start playback.
     * selectPosition clears it, so Play events that follow a user tap do start playback.
     */
    private var loaded = true
    private val dataList = mutableListOf<MusicModel>()
    /**
     * The adapter holds dataList itself, so each change to the list must be followed by
     * notifyDataSetChanged.
     */
    private val audioAdapter = MusicSelectAdapter(dataList, this)

    /**
     * viewModel keeps the selection, volume, clip range and download commands, while
     * audioViewModel drives playback. Both are activity-scoped and shared with other screens.
     */
    private val viewModel: EditorViewModel by activityViewModels()
    private val audioViewModel: com.fenvaro.editor.simple.ui.EditorViewModel by activityViewModels()

    private val tabTitleIds = listOf(
        R.string.vinta_cat,
        R.string.futuristic,
        R.string.far_aways,
        R.string.house,
        R.string.lofi,
        R.string.party,
        R.string.romantic,
        R.string.rnb,
        R.string.soul,
        R.string.sweet,
        R.string.tropical
    )

    override fun getSelectedPosition(): Int = viewModel.position


    override fun getProgressText(index: Int): String {
        // index must be in 0..10 to match tabTitleIds; other values throw.
        return getString(tabTitleIds[index])
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is only set when the parent fragment implements NavigateBarCallback;
        // otherwise every navigateBarCallback call is skipped.
        if(parentFragment is NavigateBarCallback){
            navigateBarCallback=parentFragment as NavigateBarCallback
        }
    }

    private fun showMusicListView() {
        binding.rvMusic.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the settings panel's space in the layout while the list
        // shows.
        binding.layoutAudioSettings.visibility = View.INVISIBLE
        navigateBarCallback?.onRatioChanged(false)
    }

    private fun onProgressUpdate(progress: Boolean) {
        if (progress) {
            // Called with the result of selectModel; false leaves the list untouched.
            audioAdapter.notifyDataSetChanged()
        }
    }

    private fun onAudioLoaded(audioLoaded: Boolean) {
        if (!audioLoaded) {
            activity?.let {
                Toast.makeText(it, R.string.load_audio_failed, Toast.LENGTH_SHORT).show()
            }
        }
        // Runs on success and failure so the local-file item redraws either way.
        audioAdapter.notifyDataSetChanged()
    }

    companion object Factory {
        fun newInstance():MusicSelectFragment{
            return MusicSelectFragment()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: android.os.Bundle?
    ): android.view.View? {
        _binding= FragmentMusicSelectBinding.inflate(layoutInflater,viewGroup,false)
        return binding.root
    }

    override fun onDestroyView() {
        // Undoes the addNavigateListener call made in onViewCreated, so no call reaches a cleared binding.
        navigateBarCallback?.removeNavigateListener(this)
        // audioAdapter is a field that outlives the view, so it is detached here before the
        // binding is dropped and attached again to the next rvMusic.
        binding.rvMusic.adapter = null
        _binding = null
        super.onDestroyView()
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view,savedInstanceState)
        navigateBarCallback?.addNavigateListener(this)
        binding.run {
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvMusic.layoutManager = linearLayoutManager
            rvMusic.setHasFixedSize(true)
            // Each onViewCreated gets a fresh rvMusic, so this decoration is added once per view.
            rvMusic.addItemDecoration(
                SpacingItemDecoration(
                    0,
                    8f.dpToPx().toInt()
                )
            )
            rvMusic.adapter = this@MusicSelectFragment.audioAdapter
            // Maps the 0..1 volume to 0..100 progress; 0.753 becomes 75 because toInt truncates.
            volumeSeekBar.progress = (viewModel.volume * 100).toInt()
            volumeText.text = volumeSeekBar.progress.toString()
            volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The label follows every change, including the programmatic one made above.
                    binding.volumeText.text = binding.volumeSeekBar.progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Volume is applied only when the drag ends, which avoids one update per step;
                // progress 42 becomes 0.42f.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.let {
                        viewModel.applyVolume(binding.volumeSeekBar.progress.toFloat() / 100f)
                        return
                    }
                }
            })

            audioLine.onProgressChangeListener = object :
                AudioLineSeekbar.OnProgressChangeListener {
                override fun onProgressChanged(view: AudioLineSeekbar, time: Long) {
                }

                override fun onScrollStarted(view: AudioLineSeekbar) {
                    audioViewModel.pause()
                }

                // The clip runs from the dragged position for one audio duration. With progress
                // 12000 and a duration of 30000 the range is 12000..42000. Playback then restarts
                // at 0 to preview the new clip.
                override fun onScrollStopped(view: AudioLineSeekbar) {
                    val timeLineProgress = view.timeLineProgress
                    val endTime = timeLineProgress + audioViewModel.getDuration()
                    adapterCallback?.onSeek(timeLineProgress)
                    viewModel.setClipRange(timeLineProgress, endTime)
                    audioViewModel.seekTo(0L)
                    audioViewModel.play()
                }
            }
            rvMusic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Saves the horizontal scroll offset in pixels, not an item index. The
                        // Loaded branch uses it to bring the list back to the same place.
                        viewModel.selectedIndex = recyclerView.computeHorizontalScrollOffset()
                    }
                }
            })
            lifecycleScope.launch {
                // Collection stops when the view drops below STARTED and restarts when it returns,
                // so the list is refilled each time.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.trimState.collect(object : FlowCollector<TrimState> {
                        override suspend fun emit(listState: TrimState) {
                            when (listState) {
                                TrimState.Idle, TrimState.Error -> {
                                }
                                is TrimState.Loaded -> {
                                    // Each Loaded state replaces the list as a whole.
                                    dataList.clear()
                                    dataList.addAll(listState.items)
                                    audioAdapter.notifyDataSetChanged()
                                    if (dataList.size > getSelectedPosition()) {
                                        val rvMusic = binding.rvMusic
                                        // post waits for the new items to be laid out, and then
                                        // scrolls by the difference from the saved offset. With
                                        // saved 640 and current 0 it scrolls 640 px.
                                        rvMusic.post {
                                            rvMusic.scrollBy(viewModel.selectedIndex - rvMusic.computeHorizontalScrollOffset(), 0)
                                        }
                                    }
                                }
                            }
                        }
                    })
                }
            }

            lifecycleScope.launch {
                // Uses CREATED, so play states keep updating the view while the fragment is
                // stopped.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    viewModel.playState.collect(object : FlowCollector<OnlineAdapterCallback> {
                        override suspend fun emit(onlineAdapterCallback: OnlineAdapterCallback) {
                            when (onlineAdapterCallback) {
                                OnlineAdapterCallback.Stopped -> {
                                    audioAdapter.notifyDataSetChanged()
                                    return
                                }
                                is OnlineAdapterCallback.Play -> {
                                    adapterCallback = onlineAdapterCallback
                                    if (onlineAdapterCallback.hasRange) {
                                        // The second value is the larger of the track duration and
                                        // the audio duration, so it is never below the first.
                                        binding.audioLine.updateTimeline(
                                            audioViewModel.getDuration(),
                                            if (onlineAdapterCallback.duration < audioViewModel.getDuration()) audioViewModel.getDuration() else onlineAdapterCallback.duration
                                        )
                                        if (loaded) {
                                            loaded = false
                                        } else {
                                            audioViewModel.play()
                                        }
                                    }
                                    audioAdapter.notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                    })
                }
            }
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Events arrive as Any; only the four VideoTrimCommand cases below are handled
                    // and all others fall through.
                    viewModel.commandFlow.collect(object : FlowCollector<Any> {
                        override suspend fun emit(eventEvent: Any) {
                            when (eventEvent) {
                                VideoTrimCommand.Failed -> {
                                    keyProgress?.let {
                                        // The +2 turns a dataList index into an adapter position.
                                        // holderAt gives null for items that are not bound, so
                                        // off-screen items get no prompt.
                                        holderAt(dataList.indexOf(it) + 2)?.showDownloadPrompt()
                                    }
                                    keyProgress = null
                                    return
                                }
                                is VideoTrimCommand.Generate -> {
                                    keyProgress = eventEvent.model
                                    audioAdapter.notifyDataSetChanged()
                                    return
                                }
                                is VideoTrimCommand.Downloaded -> {
                                    keyProgress?.let {
                                        holderAt(dataList.indexOf(it) + 2)?.showSelected()
                                    }
                                    keyProgress = null
                                    return
                                }
                                is VideoTrimCommand.Progress -> {
                                    keyProgress?.let {
                                        // keyProgress stays set, so each Progress event updates
                                        // the same holder; progress 37 shows "37%".
                                        holderAt(dataList.indexOf(it) + 2)?.showProgress("${eventEvent.progress}%")
                                    }
                                    return
                                }
                            }
                        }
                    })
                }
            }
            // Requests the list; the result reaches the trimState collector above.
            viewModel.refreshMusicList()
        }
    }

    override fun onChangeMusic() {
        // Playback pauses before the picker opens so the dialog's choice replaces the current
        // track.
        audioViewModel.pause()
        if (activity != null) {
            MusicSelectDialog().show(childFragmentManager, null)
        }
    }

    override fun onCancel() {
        showMusicListView()
    }

    override fun onConfirm() {
        showMusicListView()
    }


    override fun onPathSelected(path: String) {
        // The outcome is reported to onAudioLoaded, which shows a toast on failure.
        viewModel.loadAudio(path, 1, addToHistory = true) { onAudioLoaded(it) } }

    override fun onConfirmBarVisibilityChanged(show: Boolean) {
        if(!show){
            showMusicListView()
        }else{
            // GONE here, unlike INVISIBLE in showMusicListView, gives the settings panel the
            // list's space.
            binding!!.rvMusic.visibility = View.GONE
            binding!!.layoutAudioSettings.visibility = View.VISIBLE

        }
    }

    override fun selectPosition(index: Int) {
        // Clears the first-load guard so the Play event caused by this tap starts playback.
        loaded = false
        // Position 0 clears the selection, 1 is a local file, online items start at 2.
        if (index == 1 && viewModel.position != index) {
            audioViewModel.pause()
            if (viewModel.path == null) {
                if (activity != null) {
                    MusicSelectDialog().show(childFragmentManager, null)
                    return
                }
                return
            }
            val key = viewModel.path
            onPathSelected(key!!)
        } else if (viewModel.position == index) {
            if (viewModel.position != 0) {
                if (index < 2 || dataList[index - 2] != keyProgress) {
                    if (index < 2 || dataList[index - 2].isDownloaded == true) {
                        // A local-file item without a path opens the picker instead of the
                        // settings panel.
                        if (index != 1 || viewModel.path != null) {

                            binding!!.rvMusic.visibility = View.GONE
                            binding!!.layoutAudioSettings.visibility = View.VISIBLE
                            adapterCallback?.let {
                                binding!!.audioLine.scrollToTime(it.start)
                            }
                            audioViewModel.pause()
                            navigateBarCallback?.onRatioChanged(true)
                            // The change-music button is shown only when the local-file item is
                            // the selection.
                            navigateBarCallback?.setChangeMusicVisible(viewModel.position == 1)

                        } else if (activity != null) {
                            MusicSelectDialog().show(childFragmentManager, null)
                        }
                    }
                }
            }
        } else {
            if (index != 0) {
                audioViewModel.pause()
                // Needs index - 2 to be a valid dataList index; position 2 maps to dataList[0].
                val onlineMusic = dataList[index - 2]
                viewModel.selectModel(onlineMusic) { onProgressUpdate(it) }
            } else {
                // Position 0 clears the music and resumes playback without it.
                viewModel.resetEditor()
                audioAdapter.notifyDataSetChanged()
                audioViewModel.play()
            }
        }
    }

    private fun holderAt(position: Int): MusicSelectAdapter.MusicViewHolder? {
        // Returns null when the position has no bound holder, such as an item scrolled off-screen.
        return binding!!.rvMusic.findViewHolderForAdapterPosition(position) as MusicSelectAdapter.MusicViewHolder?
    }

}
