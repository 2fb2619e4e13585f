/*
 * Lets the user choose background music for a template edit from a horizontal list and then adjust
 * where the chosen clip starts and how loud it plays. The first three list positions are fixed
 * entries (no audio, a local file, imported audio), and every later position maps to a
 * downloadable track in musicList. Taps go through selectItem, which records the selection in the
 * shared DetailViewModel and loads, seeks and plays the clip through editViewModel. Three
 * coroutines collect the track list, download progress and edit-tab events while the view exists.
 * The parent's confirm bar switches between the list and the audio settings panel.
 */
package app.music.editor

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
import app.audio.GridSpacingItemDecoration
import app.media.util.isDownloaded
import app.media.util.isDownloading
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import com.fenvaro.template.editor.data.MusicModel
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import com.fenvaro.template.editor.ui.simple.widget.AudioLineSeekbar
import databinding.FragmentMusicBinding
import kotlinx.coroutines.launch
import navigation.TabHost
import navigation.NavigateBarCallback
import res.StringRes
import util.DensityUtils

class MusicFragment : Fragment(), MusicSelectAdapter.SelectionProvider, MusicSelectDialog.MusicSelectCallback, TabHost {
    companion object {
        fun newInstance(): MusicFragment {
            val args = Bundle()
            val fragment = MusicFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so callbacks that can run after the
     * view is gone check binding or isAdded instead of using requireBinding.
     */
    private var binding: FragmentMusicBinding? = null
    private var navigateCallback: NavigateBarCallback? = null
    /**
     * Both view models are scoped to the activity, so the selected index, path and volume outlive
     * this fragment's view and are shared with its parent.
     */
    private val musicViewModel: DetailViewModel by activityViewModels()
    /**
     * Holds only the downloadable tracks: track i sits at adapter position i + 3, behind the three
     * fixed entries.
     */
    private val musicList: MutableList<MusicModel> = ArrayList()
    /**
     * The adapter shares this list instance, so every change to musicList must be followed by a
     * notify call.
     */
    private val musicAdapter = MusicSelectAdapter(musicList, this)
    /**
     * The track whose download this fragment started and is still waiting on; it is cleared when
     * that download succeeds or fails.
     */
    private var selectedMusic: MusicModel? = null
    private val editViewModel: TemplateEditFragment by activityViewModels()

    /**
     * Throws when used outside the view's lifetime, so it suits only code that runs while the view
     * exists.
     */
    private val requireBinding: FragmentMusicBinding
        get() = binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener added in onViewCreated is removed in onDestroyView, so the parent keeps no
        // reference to a destroyed view.
        if (parentFragment is NavigateBarCallback) {
            navigateCallback = parentFragment as NavigateBarCallback
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = FragmentMusicBinding.inflate(inflater, container, false).apply {
            binding = this
        }?.root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        navigateCallback?.removeNavigateListener(this)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigateCallback?.addNavigateListener(this)
        requireBinding.rvMusic.apply {
            layoutManager = LinearLayoutManager(
                this@MusicFragment.context, LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            addItemDecoration(
                GridSpacingItemDecoration(
                    0,
                    DensityUtils.dpToPx(8)
                )
            )
            adapter = this@MusicFragment.musicAdapter
        }

        // Dragging pauses playback; on release the new timeline position is stored in both view
        // models and playback restarts from zero.
        requireBinding.audioLineSeekbar.setOnProgressChangeListener(object :
            AudioLineSeekbar.OnProgressChangeListener {
            override fun onProgressChanged(view: AudioLineSeekbar, progress: Long) {
            }

            override fun onStopTrackingTouch(view: AudioLineSeekbar) {
                val timeLineProgress = view.timeLineProgress
                musicViewModel.selectTimelinePosition(progress = timeLineProgress)
                editViewModel.setCurrentPosition(timeLineProgress)
                editViewModel.seekTo(0)
                editViewModel.play()
            }

            override fun onStartTrackingTouch(view: AudioLineSeekbar) {
                editViewModel.pause()
            }
        })
        // Volume is kept as a fraction and shown as a percentage, so 0.75 displays 75; the label
        // follows every move, but the clip volume is set only on release (40 becomes 0.4f).
        requireBinding.volumeSeekBar.progress = (musicViewModel.volume() * 100).toInt()
        requireBinding.volumeText.text = requireBinding.volumeSeekBar.progress.toString()
        requireBinding.volumeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                requireBinding.volumeText.text = requireBinding.volumeSeekBar.progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    editViewModel.currentAudio()?.setVolume(requireBinding.volumeSeekBar.progress / 100.0f)
                }
            }
        })

        // Collection runs on the view lifecycle, so it stops when the view stops and ends with the
        // view, which keeps requireBinding valid inside the collector.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                musicViewModel.musicListState()
                    .collect { state ->
                        when (state) {
                            is MusicListState.Loading -> {
                            }

                            is MusicListState.Loaded -> {
                                // Each Loaded state replaces the whole list instead of merging
                                // with it.
                                musicList.clear()
                                musicList.addAll(state.items)
                                musicAdapter.notifyDataSetChanged()
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                musicViewModel.downloadStates()
                    .collect { state ->
                        when (state) {
                            is DownloadState.Start -> {}
                            is DownloadState.Progress -> {
                                // Music items follow the three fixed entries of the list
                                val position = musicList.indexOf(state.musicModel) + 3
                                // The view holder is null for rows that are not laid out, so
                                // off-screen rows simply do not show progress.
                                val viewHolder =
                                    requireBinding.rvMusic.findViewHolderForAdapterPosition(position)
                                (viewHolder as MusicSelectAdapter.MusicViewHolder?)?.showProgress(
                                    "${state.progress}%"
                                )
                            }

                            is DownloadState.Success -> {
                                // A finished download becomes the selection, and its saved file is
                                // added and played right away.
                                val position = musicList.indexOf(state.musicModel) + 3
                                musicViewModel.setSelectedIndex(position)
                                musicAdapter.notifyItemChanged(position)
                                musicAdapter.notifyDataSetChanged()
                                loadAudioClip(state.savePath, true)
                                selectedMusic = null
                            }

                            is DownloadState.Failed -> {
                                // On failure the rows are redrawn so the track shows its download
                                // state again, and nothing is selected.
                                musicAdapter.notifyDataSetChanged()
                                selectedMusic = null
                            }
                        }
                    }
            }
        }

        lifecycleScope.launch {
            // Uses CREATED rather than STARTED, so edit events are still handled while the view is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                editViewModel.editTabEvents().collect { event ->
                    musicAdapter.notifyDataSetChanged()
                    // Edit events load the clip without autoplay; an import also moves the
                    // selection to fixed position 2.
                    when (event) {
                        is TemplateEditFragment.EditEvent.Cleared -> loadAudioClip("")
                        is TemplateEditFragment.EditEvent.Selected -> loadAudioClip(event.uri.path)
                        is TemplateEditFragment.EditEvent.Imported -> {
                            loadAudioClip(event.uri.path)
                            musicViewModel.setSelectedIndex(2)
                        }
                    }
                }
            }
        }
        // Starts loading; the result arrives through the musicListState collector above.
        musicViewModel.load()
    }

    override fun getCoverUrl(): String {
        // Builds the cover address from the current template's preview, or returns an empty string
        // when there is no template.
        return editViewModel.currentTemplate()
            ?.let { "https://photo.example/TemplateEditor/${it.preview}" }
            ?: ""
    }

    /**
     * A visible confirm bar shows the settings panel; unlike showAudioSettings, this path neither
     * refreshes the timeline nor pauses playback.
     */
    override fun onConfirmBarVisibilityChanged(visible: Boolean) {
        if (!visible) {
            showMusicList()
            return
        }

        requireBinding.rvMusic.visibility = View.GONE
        requireBinding.layoutAudioSettings.visibility = View.VISIBLE
    }

    override fun onConfirm() = showMusicList()

    override fun onCancel() = showMusicList()

    private fun showMusicList() {
        requireBinding.rvMusic.visibility = View.VISIBLE
        // INVISIBLE keeps the panel's layout space, while the list in the other state is removed
        // with GONE.
        requireBinding.layoutAudioSettings.visibility = View.INVISIBLE
        navigateCallback?.onRatioChanged(false)
    }

    private fun showAudioSettings() {
        requireBinding.rvMusic.visibility = View.GONE
        requireBinding.layoutAudioSettings.visibility = View.VISIBLE
        updateTimeline()
        editViewModel.pause()
        navigateCallback?.onRatioChanged(true)
        // Offers "change music" only when the local-file entry (index 1) is selected.
        navigateCallback?.setChangeMusicVisible(musicViewModel.selectedIndex() == 1)
    }

    override fun onChangeMusic() {
        // Playback is paused before the picker opens; the chosen file comes back through
        // onPathSelected.
        editViewModel.pause()
        if (activity == null) return
        val dialog = MusicSelectDialog()
        dialog.show(childFragmentManager, null)
    }

    override fun onPathSelected(path: String) {
        // A picked file becomes the local entry's stored path, plays at once, and selects position
        // 1.
        musicViewModel.setSelectedPath(path)
        loadAudioClip(path, true)
        musicViewModel.setSelectedIndex(1)
        musicAdapter.notifyDataSetChanged()
    }

    /**
     * editViewModel adds the clip at path, configureAudio sets up the new clip, and the callback
     * reports the outcome; shouldPlay defaults to false, so such loads only seek to zero.
     */
    private fun loadAudioClip(path: String?, shouldPlay: Boolean = false) {
        editViewModel.addAudio(
            path,
            { audio -> configureAudio(audio) },
            object : ComponentCallback {
                override fun onAddFailed() {
                    // Forgetting the failed local path makes the next tap on entry 1 open the
                    // picker instead of the settings.
                    if (musicViewModel.selectedIndex() == 1) {
                        musicViewModel.setSelectedPath(null)
                    }
                    // The toast is launched in lifecycleScope and rechecks isAdded, so it runs
                    // only while the fragment is attached.
                    lifecycleScope.launch {
                        if (!isAdded) return@launch
                        activity?.also {
                            Toast.makeText(
                                it,
                                StringRes.add_audio_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onAddSuccess() {
                    // The view may be gone by the time the clip finishes loading.
                    if (!isAdded || binding == null) return
                    if (binding?.layoutAudioSettings?.visibility == View.VISIBLE) {
                        updateTimeline()
                    }
                    editViewModel.seekTo(0)
                    if (shouldPlay) editViewModel.play()
                }
            }
        )
    }

    private fun updateTimeline() {
        // Skips the update when there is no clip or the timeline has no length, and sizes the bar
        // to the longer of the two durations: a 30 s clip on a 60 s timeline gives (60, 60), and a
        // 90 s clip gives (60, 90).
        val audio = editViewModel.currentAudio() ?: return
        val clipDuration = audio.sourceDuration
        val timelineDuration = editViewModel.timelineDuration()
        if (timelineDuration <= 0L) return

        binding?.let { currentBinding ->
            currentBinding.audioLineSeekbar.post {
                if (isAdded) {
                    currentBinding.audioLineSeekbar.setDurations(
                        timelineDuration,
                        if (clipDuration < timelineDuration) timelineDuration else clipDuration
                    )
                }
                currentBinding.audioLineSeekbar.postDelayed({
                    if (isAdded) binding?.audioLineSeekbar?.updateTimeLineProgress(audio.clipStartTime)
                }, 100)
            }
        }
    }

    override fun selectItem(position: Int) {
        // A second tap on the entry that is already selected opens its settings instead of
        // reloading it.
        val alreadySelected = musicViewModel.selectedIndex() == position
        when (position) {
            // clear audio
            0 -> {
                editViewModel.resetPlayback()
                editViewModel.seekTo(0)
                editViewModel.play()
            }

            // local audio
            1 -> {
                // For the local entry, a second tap opens the picker if no file is stored, or the
                // settings otherwise; a first tap reuses the stored file.
                if (alreadySelected) {
                    if (musicViewModel.selectedPath() == null) {
                        if (activity != null) {
                            MusicSelectDialog().show(childFragmentManager, null)
                        }
                    } else {
                        showAudioSettings()
                    }
                } else {
                    editViewModel.pause()
                    if (musicViewModel.selectedPath() == null) {
                        if (activity != null) {
                            val dialog = MusicSelectDialog()
                            dialog.show(childFragmentManager, null)
                        }
                        return
                    } else {
                        onPathSelected(musicViewModel.selectedPath()!!)
                        // Restores the timeline position saved for this entry.
                        val progress = musicViewModel.progressFor(position)
                        editViewModel.setCurrentPosition(progress)
                    }
                }
            }

            // imported audio
            2 -> {
                if (alreadySelected) {
                    showAudioSettings()
                } else {
                    // The imported entry reuses the prepared imported clip and restarts it from
                    // zero at its saved position.
                    editViewModel.prepareAudio()
                    val progress = musicViewModel.progressFor(position)
                    editViewModel.setCurrentPosition(progress)
                    editViewModel.seekTo(0)
                    editViewModel.play()
                }
            }

            else -> {
                // Maps the adapter position to the track, so position 5 gives musicList[2].
                val music = musicList[position - 3]
                if (alreadySelected) {
                    // Settings open only when this track is not the one whose download is pending.
                    if (selectedMusic != music) {
                        showAudioSettings()
                    }
                } else if (music.isDownloaded()) {
                    musicViewModel.savedPath(music)?.also { path ->
                        loadAudioClip(path, true)
                        val progress = musicViewModel.progressFor(position)
                        editViewModel.setCurrentPosition(progress)
                    }
                } else {
                    // Not downloaded yet: start the download and select it once it finishes
                    if (music.downloadState != 1) {
                        // Resets the previously pending track so that only the newest tap shows as
                        // downloading; a repeat tap while the state is 1 does nothing.
                        selectedMusic?.also {
                            if (it.isDownloading()) {
                                it.downloadState = 0
                            }
                        }
                        selectedMusic = music
                        music.downloadState = 1
                        musicAdapter.notifyDataSetChanged()
                        musicViewModel.download(music)
                    }
                    // Returning skips the selection update below; the Success handler sets the
                    // index once the download finishes.
                    return
                }
            }
        }
        // Reached for positions 0 and 2, for downloaded tracks, and for the local entry once a
        // stored path exists.
        musicViewModel.setSelectedIndex(position)
        musicAdapter.notifyDataSetChanged()
    }

    /**
     * Places the clip at the start of the timeline and trims it to the timeline's length.
     */
    private fun configureAudio(audio: AVAudio) {
        audio.setEngineStartTime(0)
        audio.clipStartTime = 0
        audio.setClipEndTime(editViewModel.timelineDuration())
        audio.setTransitionFade(1500000L, true, false)
    }

    /**
     * The adapter reads the selection from the view model, so it stays correct after the view is
     * recreated.
     */
    override val selectedPosition: Int
        get() = musicViewModel.selectedIndex()

    // Item titles, indexed by adapter position
    private val titleResIds = listOf(
        StringRes.music_none,
        StringRes.music_local,
        StringRes.music_imported,
        StringRes.music_track_1,
        StringRes.music_track_2,
        StringRes.music_track_3,
        StringRes.music_track_4,
        StringRes.music_track_5,
        StringRes.music_track_6,
        StringRes.music_track_7,
        StringRes.music_track_8,
        StringRes.music_track_9
    )

    override fun getItemTitle(position: Int): String {
        // Indexes titleResIds directly, so valid positions are 0 to 11.
        return getString(titleResIds[position])
    }
}
