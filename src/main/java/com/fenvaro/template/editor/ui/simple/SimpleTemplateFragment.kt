/*
 * Shows as tabs the templates that the simple-template repository picks for the passed media, and
 * loads one into the activity-scoped editor view model, which also plays and exports it. After the
 * view is created, the surface is bound, the catalogue is read on the IO dispatcher and the tabs
 * are added. The template matching select_template, or else the first, is then loaded, and each
 * tab selection loads its template the same way. selected records the current choice, and a load
 * that a newer choice overtakes is dropped.
 */
package com.fenvaro.template.editor.ui.simple

import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.template.editor.data.SimpleTemplateMedia
import com.fenvaro.template.editor.data.TemplateModel
import com.fenvaro.template.editor.data.TemplateRepository
import com.fenvaro.template.editor.ui.edit.TemplateEditFragment
import com.google.android.material.tabs.TabLayout
import databinding.SimpleTemplateBinding
import events.ExportFinishedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import simple.template.SimpleTemplateLocalDataSource
import simple.template.SimpleTemplateRepository
import utils.VideoPathUtil

/**
 * The simple template editor: the templates that suit the picked media as tabs, the selected one
 * loaded (downloaded first when needed) with the media in its slots, played, and exported.
 */
class SimpleTemplateFragment : Fragment() {
    lateinit var binding: SimpleTemplateBinding
    private val editViewModel: TemplateEditFragment by activityViewModels()
    private val medias = ArrayList<SimpleTemplateMedia>()
    private var templates: List<TemplateModel> = emptyList()
    private var selected: TemplateModel? = null
    var hasLocalPagFiles = true
    /**
     * Any message to this handler seeks the editor to 0 on the main thread; onDestroyView removes
     * pending ones.
     */
    val handlerOf = Handler(Looper.getMainLooper()) { editViewModel.seekTo(0); true }

    fun getEditViewModelOf() = editViewModel
    fun getSelectTemplateOf() = selected
    fun getSelectedMediasOf(): List<SimpleTemplateMedia> = medias

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        BundleCompat.getParcelableArrayList(args, "media_list", SimpleTemplateMedia::class.java)?.let { medias.addAll(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SimpleTemplateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editViewModel.bindSurface(binding.surfaceView)
        // These jobs run in the view lifecycle scope, so they are cancelled with the view and
        // started again for a new one.
        viewLifecycleOwner.lifecycleScope.launch { InitStateJob() }
        viewLifecycleOwner.lifecycleScope.launch { ReplaceStateJob() }
        viewLifecycleOwner.lifecycleScope.launch { CoverImageJob() }
        viewLifecycleOwner.lifecycleScope.launch { ProgressUpdateJob() }
        binding.exportButton.setOnClickListener { export() }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs are added from templates in the same order, so a tab's position indexes its
                // template.
                val template = templates[tab.position]
                // The identity check keeps updateTabSelectionOf's select() from reloading the
                // template already selected.
                if (template !== selected) loadTemplateOf(template)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val selectId = requireArguments().getLong("select_template", -1L)
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireActivity().application
            templates = withContext(Dispatchers.IO) {
                // A failed catalogue read gives an empty list, so no tabs are added and nothing is
                // loaded.
                val all = runCatching { TemplateRepository.templates(app) }.getOrDefault(emptyList())
                SimpleTemplateRepository(SimpleTemplateLocalDataSource()).getTemplates(all, medias.indices.toList(), selectId, null)
            }
            // Adding with setSelected false fires no selection, so the first load is started
            // directly below.
            templates.forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.title), false) }
            (templates.firstOrNull { it.id == selectId } ?: templates.firstOrNull())?.let { loadTemplateOf(it) }
        }
    }

    /** Downloads the template when it is not on the device, then loads it into the editor. */
    fun loadTemplateOf(template: TemplateModel) {
        selected = template
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireActivity().application
            // A failed download is ignored here: the template still goes to loadTemplate.
            withContext(Dispatchers.IO) { runCatching { TemplateRepository.download(app, template) } }
            // Example: if A and then B are tapped quickly, A's download ends after selected became
            // B, so only B reaches the editor.
            if (selected !== template) return@launch
            editViewModel.loadTemplate(template)
        }
    }

    /** The template is loaded: its tab shows selected. */
    fun setupPager() = updateTabSelectionOf()

    fun updateTabSelectionOf() {
        // Nothing changes when no template is selected or it is not in the list, as index is then
        // -1.
        val index = templates.indexOf(selected)
        if (index != -1 && binding.tabLayout.selectedTabPosition != index) binding.tabLayout.getTabAt(index)?.select()
    }

    private fun export() {
        val path = VideoPathUtil.createVideoPath()
        editViewModel.export(path, object : CompositeCallback {
            override fun onCompositeStart() {}
            override fun onCompositeProgress(progress: Int) {
                binding.progressBar.progress = progress
            }

            override fun onCompositeCompleted() {
                // The new file is scanned into the media store before the export is announced.
                MediaScannerConnection.scanFile(requireContext(), arrayOf(path), null) { _, _ ->
                    binding.root.post { EventBus.getDefault().post(ExportFinishedEvent()) }
                }
            }

            override fun onCompositeError(message: String) {}
            override fun onCompositeCancel() {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handlerOf.removeCallbacksAndMessages(null)
    }

    companion object {
        fun newInstance(mediaList: ArrayList<SimpleTemplateMedia>, selectTemplateId: Long) =
            SimpleTemplateFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("media_list", mediaList)
                    putLong("select_template", selectTemplateId)
                }
            }
    }
}
