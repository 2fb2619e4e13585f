/*
 * Shows a dialog where the user types a text, picks a color and toggles a tinted background, with
 * a preview that follows each change. The fragment shares the activity's EditViewModel. It reads
 * that model's textState to prefill the input when editing an existing layer. On confirm it sends
 * an add or update intent for the layer. The preview mode and the confirmed colors both depend on
 * the selected state of changeTextStyleImageView and on the adapter's selected color and position.
 */
package app.palette

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.binding.EditorPanelBinding
import app.collage.CollageTemplateText
import app.collage.di.EditTypes
import app.collage.di.StyleIds
import app.collage.di.ViewIds
import app.collage.render.dpToPx
import com.fenvaro.collage.template.ui.edit.EditIntent
import com.fenvaro.collage.template.ui.edit.EditViewModel
import kotlinx.coroutines.launch

/**
 * A dialog fragment for editing text with a live preview.
 *
 * The entered text and the picked colors are shown in a preview and, on confirmation,
 * sent to the activity's [EditViewModel] as a new or updated text layer.
 */
class TextEditDialogFragment : DialogFragment(), View.OnClickListener {

    // --- Private State ---
    private lateinit var binding: EditorPanelBinding
    /**
     * Created in onViewCreated, so it must not be touched before the view exists.
     */
    private lateinit var colorAdapter: ColorAdapter
    /**
     * Id of the layer being edited, or -1 for a new layer. It is overwritten by every textState
     * emission and decides between add and update on confirm.
     */
    private var editId = -1

    /**
     * Scoped to the activity, so the dialog and the activity share one EditViewModel and its
     * textState.
     */
    private val viewModel: EditViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { createViewModelFactory() },
    )

    /**
     * Creates the factory responsible for instantiating the [EditViewModel]
     * using a specific template ID from the launching intent.
     */
    private fun createViewModelFactory(): EditViewModel.EditViewModelFactory {
        val application = requireActivity().application
        val intent = requireActivity().intent
        // Template id from the activity's launching intent, or -1 when the extra is absent.
        val args = intent.getLongExtra("arg_template_identity", -1L)
        return EditViewModel.EditViewModelFactory(application, args)
    }

    // --- Fragment Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the dialog theme.
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EditorPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus the input, draw edge to edge and show the keyboard.
        binding.searchInput.requestFocus()
        // Turning off decor fitting lets the root receive raw insets, which applyWindowInsets then
        // turns into bottom padding.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowCompat.getInsetsController(window, binding.searchInput)
                .show(WindowInsetsCompat.Type.ime())
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)

        // Initialize UI components.
        binding.clearButton.isEnabled = false
        // Every item gets 12dp top, bottom and right spacing, and only the first also gets left
        // spacing. Adjacent items are therefore 12dp apart rather than 24dp, and the row starts
        // 12dp from the edge.
        binding.resultList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = requireContext().dpToPx(12f).toInt()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // An item with no adapter position, such as one being removed, gets no left
                // offset.
                val position = parent.getChildAdapterPosition(view)
                outRect.top = offset
                outRect.bottom = offset
                outRect.left = if (position == 0) offset else 0
                outRect.right = offset
            }
        })
        // The color adapter calls back with the clicked position, and the preview is repainted
        // from the adapter's selection.
        colorAdapter = ColorAdapter(::onChangeTextStyleClicked)
        binding.resultList.adapter = colorAdapter

        // Set up listeners.
        binding.closeButton.setOnClickListener(this)
        binding.clearButton.setOnClickListener(this)
        binding.textClearImageView.setOnClickListener(this)
        binding.changeTextStyleImageView.setOnClickListener(this)
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Copies the input into the preview title. The clear button is enabled, and the inline
            // clear icon shown, only while the text is non-empty.
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    binding.titleText.text = it.toString()
                    val length = binding.titleText.text.length
                    binding.clearButton.isEnabled = length > 0
                    binding.textClearImageView.visibility = if (binding.clearButton.isEnabled) View.VISIBLE else View.GONE
                }
            }
        })

        // Start observing the shared ViewModel state.
        observeColorState()
    }

    // --- Private Logic ---

    /**
     * Pads the bottom of the view by the keyboard and system bar insets.
     */
    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Asking for keyboard and system bar insets together gives the larger bottom of the two,
        // so the panel sits above whichever is taller.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars())
        view.setPadding(0, 0, 0, insets.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    /**
     * Refreshes the preview when a color is picked in the color list.
     */
    private fun onChangeTextStyleClicked(position: Int) {
        // The position is not used; the preview reads the adapter's selected color and checks the
        // style toggle to choose between background and text coloring.
        updatePreviewColor(binding.changeTextStyleImageView)
    }

    /** Listens for style changes from the ViewModel to update the input field. */
    private fun observeColorState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when it returns
            // to that state. Because it is tied to viewLifecycleOwner, binding is always valid
            // inside handleColorUpdate.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.textState.collect { state -> handleColorUpdate(state) } }
            }
        }
    }

    private fun handleColorUpdate(state: CollageTemplateText) {
        // Stored even when the id is -1, so a later new-layer state switches confirm back to
        // adding.
        this.editId = state.id

        // Update the input field and the preview when the ViewModel state changes.
        if (state.id != -1) {
            // setText also fires the TextWatcher, which refreshes the preview and the clear
            // controls.
            binding.searchInput.setText(state.text)
            // Puts the cursor after the last character.
            binding.searchInput.setSelection(state.text.length)
            binding.titleText.text = state.text

            // Int.MIN_VALUE marks a text without background.
            if (state.backgroundColor != Int.MIN_VALUE) {
                ContextCompat.getDrawable(requireContext(), EditTypes.textBackground)?.apply {
                    setTint(state.backgroundColor)
                    binding.titleText.background = this
                }
                // The adapter highlights the background color when there is one, otherwise the
                // text color.
                colorAdapter.selectColor(state.backgroundColor)
            } else {
                binding.titleText.background = null
                colorAdapter.selectColor(state.textColor)
            }
            binding.titleText.setTextColor(state.textColor)
            // The toggle mirrors whether the layer has a background, so later previews and the
            // confirm step use the same mode.
            binding.changeTextStyleImageView.isSelected = state.backgroundColor != Int.MIN_VALUE

        }

    }

    /**
     * With the toggle selected, the background is tinted with the chosen color and the text is
     * black for position 0 and white otherwise. For example, position 0 gives black text on the
     * tinted background. If the drawable cannot be loaded, neither the background nor the text
     * color changes.
     */
    fun updatePreviewColor(view: View) {
        val themeAwarePairColor = colorAdapter.selectedColor
        if (view.isSelected) {
            ContextCompat.getDrawable(requireContext(), EditTypes.textBackground)?.apply {
                setTint(themeAwarePairColor)
                binding.titleText.background = this
                val color = if (colorAdapter.selectedPosition == 0) Color.BLACK else Color.WHITE
                binding.titleText.setTextColor(color)
            }
        } else {
            // Without background the chosen color goes to the text itself.
            binding.titleText.background = null
            binding.titleText.setTextColor(themeAwarePairColor)
        }
    }


    // --- Event Handlers ---

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.closeButton -> {
                // Dismissing with state loss avoids an exception if the host state was already
                // saved.
                dismissAllowingStateLoss()
            }
            ViewIds.confirm -> {
                val secondaryTextColor: Int
                val primaryTextColor: Int
                // With background on, the chosen color becomes the background value and black or
                // white the text. With it off, the chosen color is the text and Int.MIN_VALUE
                // marks no background, which handleColorUpdate reads the same way.
                if (binding.changeTextStyleImageView.isSelected) {
                    val textColorForSolid = if (colorAdapter.selectedPosition == 0) Color.BLACK else Color.WHITE
                    secondaryTextColor = textColorForSolid
                    primaryTextColor = colorAdapter.selectedColor
                } else {
                    secondaryTextColor = colorAdapter.selectedColor
                    primaryTextColor = Int.MIN_VALUE
                }

                // The preview title is used because it always mirrors the input text.
                val description = binding.titleText.text.toString()
                // An id of -1 means no existing layer was loaded, so a new layer is added; any
                // other id updates that layer.
                if (editId == -1) {
                    viewModel.handleIntent(EditIntent.AddTextLayer(CollageTemplateText(editId, description, secondaryTextColor, primaryTextColor)))
                } else {
                    viewModel.handleIntent(EditIntent.UpdateTextLayer(CollageTemplateText(editId, description, secondaryTextColor, primaryTextColor)))
                }
                dismissAllowingStateLoss()
            }
            // Emptying the input also disables the clear button and hides the clear icon through
            // the TextWatcher.
            ViewIds.clearButton -> binding.searchInput.setText("")
            // Toggle the text background style.
            ViewIds.styleToggle -> {
                // The selected state is the single source for the style mode, read by both the
                // preview and confirm.
                v.isSelected = !v.isSelected
                updatePreviewColor(v)
            }
        }
    }

    companion object {
        /** The tag used to identify this dialog fragment. */
        val TAG: String? = TextEditDialogFragment::class.java.canonicalName

        /**
         * Convenience function to create and show the [TextEditDialogFragment].
         */
        fun show(fragmentManager: FragmentManager) {
            // The new fragment takes no arguments; its template id comes from the activity's
            // intent through the view model factory.
            TextEditDialogFragment().show(fragmentManager, TAG)
        }
    }
}
