/*
 * Hosts the music picker of the editor: a horizontal list whose first two adapter positions are
 * fixed entries and whose remaining positions map to musicList offset by two, plus an
 * audio-settings panel with a volume bar and a timeline seek bar. Taps arrive through selectItem,
 * which starts downloads, prepares local or downloaded files through loadMusic and records the
 * selection in the shared view model. Flows from the view models refill the list, report download
 * progress and results, and refresh rows. Playback is split between the music view model for the
 * track and the video editor view model for the trimmed video range.
 */
package app.musicselect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.videoeditor.VideoEditorViewModel
import com.fenvaro.slideshow.editor.R
import com.fenvaro.slideshow.editor.data.MusicModel
import com.fenvaro.slideshow.editor.ui.widget.AudioLineSeekbar
import databinding.FragmentMusicBinding
import download.MusicDownloadChecks
import kotlinx.coroutines.launch
import slideshow.SpaceItemDecoration
import navigation.NavigateBarCallback
import navigation.TabHost
import util.DensityUtils

class MusicFragment : Fragment(), MusicSelectAdapter.SelectionController,
    MusicSelectDialog.MusicSelectCallback, TabHost {

    private var _binding: FragmentMusicBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!

    private var navigateCallback: NavigateBarCallback? = null
    /**
     * The track whose download this fragment started; cleared on failure or success, and while it
     * is set, a second tap on the selected row does not open the settings panel.
     */
    private var downloadingModel: MusicModel? = null
    /**
     * Track to preselect once the list loads; kept across recreation through onSaveInstanceState.
     */
    private var defaultModel: MusicModel? = null

    /**
     * Declared with the same type and activity scope as musicViewModel, so both properties resolve
     * to the same instance.
     */
    val editorViewModel: MusicViewModel by activityViewModels()
    private val musicList: MutableList<MusicModel> = mutableListOf()
    private val adapter = MusicSelectAdapter(musicList, this)
    val musicViewModel: MusicViewModel by activityViewModels()
    private val trimViewModel: VideoEditorViewModel by activityViewModels()
    /**
     * Looked up by index in getProgressText, so an index outside this list's range throws.
     */
    private val titleResIds = listOf(
        R.string.editor_sdk_music_entry_init_state_padding,
        R.string.editor_sdk_music_entry_volume,
        R.string.editor_sdk_music_entry_trim,
        R.string.editor_sdk_music_entry_cut,
        R.string.editor_sdk_music_entry_split,
        R.string.editor_sdk_music_entry_normal,
        R.string.editor_sdk_music_entry_chipmunk,
        R.string.editor_sdk_music_entry_elephant,
        R.string.editor_sdk_music_entry_jazz_mode,
        R.string.editor_sdk_music_entry_disguised_voice,
        R.string.editor_sdk_music_voice_reverb,
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is NavigateBarCallback) {
            navigateCallback = parentFragment as NavigateBarCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state takes priority over the arguments from newInstance, so the bundle written
        // in onSaveInstanceState replaces the original preselection after recreation.
        if (savedInstanceState != null) {
            defaultModel =
                BundleCompat.getParcelable(
                    savedInstanceState,
                    "default_select",
                    MusicModel::class.java
                )
        } else {
            arguments?.let {
                defaultModel = BundleCompat.getParcelable(it, "default_select", MusicModel::class.java)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMusicBinding.inflate(inflater, container, false)
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        navigateCallback?.addNavigateListener(this)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        navigateCallback?.removeNavigateListener(this)
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("default_select", defaultModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvMusic.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvMusic.setHasFixedSize(true)
        val spaceItemDecoration =
            SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 8))
        binding.rvMusic.addItemDecoration(spaceItemDecoration)
        binding.rvMusic.adapter = adapter
        binding.aliveMusic.onProgressChangeListener = object : AudioLineSeekbar.ProgressChangeListener {
            override fun onProgressChanged(aliveMusic: AudioLineSeekbar, progress: Long) {}

            // Dragging the music timeline calls play on the video view model; when the drag
            // settles, playback restarts at the chosen point.
            override fun onScrollDragging(aliveMusic: AudioLineSeekbar) {
                trimViewModel.play()
            }

            override fun onScrollIdle(aliveMusic: AudioLineSeekbar) {
                // The settled timeline point is stored as the position and used as the music
                // start, while the video restarts from zero over its trim range.
                val timeLine = aliveMusic.getTimeLineProgress()
                editorViewModel.setPosition(time = timeLine)
                musicViewModel.play(timeLine)
                trimViewModel.seekTo(0)
                trimViewModel.playTrimRange()
            }
        }
        // Volume is held as a fraction and shown as a whole percentage; for example, 0.75 becomes
        // progress 75, and on release progress 75 is written back as 0.75.
        binding.seekBarVolume.progress = (editorViewModel.volume * 100).toInt()
        binding.tvTitle.text = binding.seekBarVolume.progress.toString()
        binding.seekBarVolume.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvTitle.text = binding.seekBarVolume.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // The volume is pushed only when the drag ends, not on every progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    musicViewModel.setVolume(binding.seekBarVolume.progress / 100.toFloat())
                }
            }
        })

        lifecycleScope.launch {
            // Collected from CREATED, so list updates still apply while the view is stopped but
            // not yet destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editorViewModel.musicListStates().collect { state ->
                    when (state) {
                        is MusicListState.Loaded -> {
                            musicList.clear()
                            musicList.addAll(state.items)
                            adapter.notifyDataSetChanged()
                            // After each load, the default track is found by equality; if it sits
                            // at list index 3, adapter position 5 is selected unless that position
                            // is already selected.
                            defaultModel?.let { selected ->
                                musicList.indexOfFirst { it == selected }.takeIf { it >= 0 }?.let { index ->
                                    val targetPosition = index + 2
                                    if (editorViewModel.selectedPosition != targetPosition) {
                                        selectItem(targetPosition)
                                    }
                                }
                            }
                        }
                        is MusicListState.Empty -> Unit
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collected only while STARTED, so progress updates are not handled while the
                // fragment is in the background.
                editorViewModel.downloadEvents().collect { event ->
                    when (event) {
                        is DownloadEvent.Start -> Unit
                        is DownloadEvent.Failed -> {
                            adapter.notifyDataSetChanged()
                            this@MusicFragment.downloadingModel = null
                        }
                        is DownloadEvent.Progress -> {
                            // The row's adapter position is the list index plus two; the holder is
                            // null when the row is off screen, and the update is then skipped.
                            val position = musicList.indexOf(event.musicModel) + 2
                            val holder =
                                binding.rvMusic.findViewHolderForAdapterPosition(position)
                            (holder as MusicSelectAdapter.MusicViewHolder?)?.showProgress("${event.progress}%")
                        }
                        is DownloadEvent.Success -> {
                            // The selection moves to the downloaded row only when the download
                            // succeeds, because selectItem returns early while a download runs.
                            val position = musicList.indexOf(event.musicModel) + 2
                            editorViewModel.setSelectedPosition(position)
                            adapter.notifyItemChanged(position)
                            adapter.notifyDataSetChanged()
                            loadMusic(event.savePath, true)
                            this@MusicFragment.downloadingModel = null
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                musicViewModel.downloadStates().collect { state ->
                    adapter.notifyDataSetChanged()
                    when (state) {
                        is DownloadState.Downloaded -> {
                            loadMusic("")
                        }
                    }
                }
            }
        }

        // Called after all collectors are launched.
        editorViewModel.refresh()
    }

    override fun onChangeMusic() {
        trimViewModel.play()
        activity?.let {
            MusicSelectDialog().show(childFragmentManager, null)
        }
    }

    /**
     * A picked file becomes the stored path for position 1, is prepared and played, and position 1
     * is marked selected.
     */
    override fun onFilePicked(path: String) {
        editorViewModel.setSelectedPath(path)
        loadMusic(path, true)
        editorViewModel.setSelectedPosition(1)
        adapter.notifyDataSetChanged()
    }

    override fun onConfirm() {
        showMusicList()
    }

    override fun onCancel() {
        showMusicList()
    }

    /**
     * The confirm bar being hidden returns to the list; being shown swaps to the settings panel
     * without the sync and callbacks done in showAudioSettings.
     */
    override fun onConfirmBarVisibilityChanged(show: Boolean) {
        if (!show) {
            showMusicList()
        } else {
            binding.rvMusic.isGone = true
            binding.layoutAudioSettings.isVisible = true
        }
    }

    override fun getProgressText(index: Int): String {
        return getString(titleResIds[index])
    }

    override fun getSelectedPosition(): Int = editorViewModel.selectedPosition

    /**
     * Preparation is asynchronous: on success the seek bar is synced only if the settings panel is
     * showing, and the video range plays only when play is true.
     */
    fun loadMusic(musicPath: String, play: Boolean = false) {
        musicViewModel.prepare(musicPath) { success: Boolean ->
            if (success) {
                if (binding.layoutAudioSettings.isVisible) {
                    syncSeekbarToAudio()
                }
                if (play) {
                    trimViewModel.playTrimRange()
                }
            } else {
                // Clearing the path after a failed local file makes the next tap on position 1
                // open the picker dialog again.
                if (editorViewModel.selectedPosition == 1) editorViewModel.setSelectedPath(null)
                activity?.let {
                    Toast.makeText(
                        it,
                        R.string.editor_sdk_music_entry_unsupport_prompt,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun showMusicList() {
        binding.rvMusic.isVisible = true
        // INVISIBLE rather than GONE keeps the settings panel's layout space while the list is
        // showing.
        binding.layoutAudioSettings.visibility = View.INVISIBLE
        navigateCallback?.onRatioChanged(false)
    }

    fun showAudioSettings() {
        binding.rvMusic.isGone = true
        binding.layoutAudioSettings.isVisible = true
        syncSeekbarToAudio()
        trimViewModel.play()
        navigateCallback?.onRatioChanged(true)
        // The change-music control is offered only for position 1.
        navigateCallback?.setChangeMusicVisible(editorViewModel.selectedPosition == 1)
    }

    fun syncSeekbarToAudio() {
        // Stops when no audio is current or the video duration is not positive.
        val audio = editorViewModel.currentAudio ?: return
        val sourceDuration = audio.sourceDuration
        val totalDuration = trimViewModel.getDuration()
        if (totalDuration <= 0) return
        val aliveMusic = binding.aliveMusic
        // Posted so the seek bar is updated after the view's pending layout pass. The clip length
        // is the larger of the two durations; for example, a 30000 source against a 45000 video
        // gives 45000.
        aliveMusic.post {
            aliveMusic.updateClips(
                totalDuration,
                if (sourceDuration < totalDuration) totalDuration else sourceDuration
            )
            // The seek to the clip start waits 100 milliseconds after the clips are updated.
            aliveMusic.postDelayed({
                aliveMusic.seekToTime(audio.clipStartTime)
            }, 100)
        }
    }

    /**
     * Position 0 stops the music, position 1 is the local-file entry, and higher positions index
     * musicList at position minus two; the new position is recorded only when no branch returns
     * early.
     */
    override fun selectItem(position: Int) {
        val isSelected = editorViewModel.selectedPosition == position
        when (position) {
            0 -> {
                musicViewModel.stop()
                trimViewModel.seekTo(0)
                trimViewModel.playTrimRange()
            }
            1 -> {
                // A first tap opens the picker when no file is stored, otherwise it replays the
                // stored file; a repeated tap opens the picker or the settings panel.
                if (!isSelected) {
                    trimViewModel.play()
                    if (editorViewModel.selectedPath == null) {
                        activity?.let {
                            MusicSelectDialog().show(childFragmentManager, null)
                        }
                        return
                    } else {
                        onFilePicked(editorViewModel.selectedPath!!)
                        val startTime = editorViewModel.getStartTime(position)
                        musicViewModel.play(startTime)
                    }
                } else if (editorViewModel.selectedPath == null) {
                    activity?.let {
                        MusicSelectDialog().show(childFragmentManager, null)
                    }
                } else {
                    showAudioSettings()
                }
            }
            else -> {
                val musicModel = musicList[position - 2]
                if (!isSelected) {
                    if (!MusicDownloadChecks.isDownloaded(musicModel)) {
                        // 1 marks a download in progress, 0 resets it
                        if (musicModel.downloadState != 1) {
                            // Only one download is tracked: a previous track still downloading is
                            // reset to 0 before the new one is marked 1, and tapping a track
                            // already marked 1 does nothing.
                            downloadingModel?.takeIf { MusicDownloadChecks.isDownloading(it) }?.downloadState = 0
                            downloadingModel = musicModel
                            musicModel.downloadState = 1
                            adapter.notifyDataSetChanged()
                            editorViewModel.download(musicModel)
                        }
                        return
                    } else {
                        // A null resolved path leaves playback untouched, but the position is
                        // still recorded below.
                        val musicPath = editorViewModel.resolvePath(musicModel)
                        if (musicPath != null) {
                            loadMusic(musicPath, true)
                            val startTime = editorViewModel.getStartTime(position)
                            musicViewModel.play(startTime)
                        }
                    }
                } else if (downloadingModel == null) {
                    showAudioSettings()
                }
            }
        }
        editorViewModel.setSelectedPosition(position)
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The model is passed through the arguments bundle so that onCreate can read it back under
         * the same key.
         */
        fun newInstance(model: MusicModel?): MusicFragment {
            return MusicFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("default_select", model)
                }
            }
        }
    }
}
