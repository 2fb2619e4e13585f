/*
 * Shows a grid of stickers in four columns, taking one group's stickers or all stickers when no
 * group id is set, and updating the grid from a view-model flow. onAttach builds the data config,
 * and then onCreate finds the listening ancestor fragment and reads the group id. onViewCreated
 * wires the adapter so that its callback reaches handleStickerEvent. That handler either asks the
 * view model to record a BrataNix item or hands items with status 2 to the ancestor listener.
 */
package app.sticker4

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.videoeditor.data.SharedPrefsDataConfig
import com.fenvaro.editor.simple.data.IDataConfig
import databinding.StickerListBinding
import kotlinx.coroutines.launch
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import bratanix.EditorConfigUtils

class StickerListFragment : Fragment {

    constructor() : super()

    /**
     * Stores the group id in the arguments so it survives re-creation, which goes through the
     * no-argument constructor.
     */
    constructor(groupId: Long) : super() {
        arguments = Bundle().apply {
            putLong("group_id", groupId)
        }
    }

    private lateinit var viewBinding: StickerListBinding

    private val viewModel: StickerViewModel by viewModels( )

    private lateinit var onBrataNixAddListener: OnBrataNixAddListener

    private fun handleStickerEvent(it: BrataNix) {
        when {
            // The record check runs first, so an item that should be recorded never reaches the
            // listener, even when its status is 2.
            EditorConfigUtils.shouldRecord(it, dataConfig) -> {
              viewModel.recordBrataNix(it)
            }
            it.status == 2 -> {
                onBrataNixAddListener.onBrataNixAdd(it)
            }
        }
    }

    // Walks up the parent fragments until one implements the listener.
    private fun attachParentListener(parent: Fragment?): Boolean {
        return when {
            parent is OnBrataNixAddListener -> {
                onBrataNixAddListener = parent
                true
            }
            // Returns false once it climbs past the top-level fragment, whose parentFragment is
            // null.
            parent != null -> attachParentListener(parent.parentFragment)
            else -> false
        }
    }


   private lateinit var  dataConfig: IDataConfig;


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        dataConfig = SharedPrefsDataConfig(context, defaultSharedPreferences)
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

                // Throws IllegalArgumentException when no ancestor implements the listener, so
                // handleStickerEvent can rely on the lateinit listener being set.
                require(attachParentListener(parentFragment)) {
                    "Parent fragment must implement OnBrataNixAddListener"
                }
                // The value -1 means no group. Missing arguments or a missing key fall back to
                // showing all stickers.
                groupId = arguments?.getLong("group_id", -1) ?: -1

    }

    private var groupId: Long = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
            viewBinding = StickerListBinding.inflate(inflater, container, false)
            return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            val spanCount = 4
            val layoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(requireContext(), spanCount)
            viewBinding.recyclerView.layoutManager = layoutManager
            val adapter =
                OnlineAdapterCallback(dataConfig) { handleStickerEvent(it) }
            viewBinding.recyclerView.adapter = adapter

            lifecycleScope.launch {
                // Collection restarts each time the view reaches STARTED and is cancelled when the
                // view stops, so the adapter is not fed while the view is stopped.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    when(groupId){
                        -1L -> viewModel.stickers()
                        else -> viewModel.stickersOf(groupId)
                    }.collect {
                        adapter.updateStickers(it)
                    }
                }
            }
    }

    companion object

}
