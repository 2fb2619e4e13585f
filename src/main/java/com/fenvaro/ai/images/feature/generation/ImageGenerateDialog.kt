/*
 * Shows a generation dialog for one image, loads that image's detail, displays its points cost,
 * and on tap deducts points and then requests image generation. show() packs the category and
 * image ids into arguments, and onCreate reads them back. onViewCreated wires the click handlers
 * and starts observeFlows, which requests the detail load and collects two state flows.
 * StateCollector records the selected preset and material ids. DetailCollector stores the detail,
 * picks the matching preset and material, and marks whether a task is pending. generate() deducts
 * points, and DeductPointsCollector then requests images and closes the dialog.
 */
package com.fenvaro.ai.images.feature.generation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.fenvaro.ai.images.core.proxy.AiImageCallback
import com.fenvaro.ai.images.data.model.ImageDetail
import com.fenvaro.ai.images.data.model.Material
import com.fenvaro.ai.images.data.model.Preset
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.ItemCardBinding
import imagegen.hilt.ImageGenDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class ImageGenerateDialog : ImageGenDialogFragment(), View.OnClickListener {
    /**
     * Scoped to the hosting activity, so it shares its selection state with the screen that opened
     * this dialog. The model below is scoped to this dialog alone.
     */
    private val generateViewModel: GenerationViewModel by activityViewModels()
    private val detailViewModel: GenerationViewModel3 by viewModels()
    private lateinit var binding: ItemCardBinding
    /**
     * -1 is the default when no argument is present, and it is passed unchanged to the detail load
     * request.
     */
    private var imageId: Long = -1
    private var categoryId: Long = -1
    /**
     * Only StateCollector changes presetId and materialId. Until a Selected state arrives they
     * stay -1, so DetailCollector falls back to the first entry unless an entry has that id.
     */
    private var presetId: Long = -1
    private var materialId: Long = -1
    private var preset: Preset? = null
    private var material: Material? = null
    /**
     * Stays null until a Successful detail state arrives. While it is null, a tap on the content
     * area shows a loading message and closes the dialog.
     */
    private var imageDetail: ImageDetail? = null

    @Inject
    lateinit var aiImageCallback: AiImageCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        arguments?.let {
            imageId = it.getLong(IMAGE_ID, -1)
            categoryId = it.getLong(CATEGORY_ID, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ItemCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view1: View, insets: WindowInsetsCompat ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the bottom by the system bar inset so the content clears the navigation bar.
            // The insets are returned unconsumed.
            view1.setPadding(0, 0, 0, systemBarsInsets.bottom)
            insets
        }
        binding.contentLayout.setOnClickListener(this)
        binding.imageView.setOnClickListener(this)
        binding.frameLayout.setOnClickListener(this)
        observeFlows()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.card_image || id == R.id.close_button) {
            dismiss()
        } else if (id == R.id.content_layout) {
            // DetailCollector sets the selected flag from ContainsPendingTask, so a pending task
            // blocks a second request.
            if (binding.contentLayout.isSelected) {
                Toast.makeText(requireContext(), R.string.ai_txt_beeing_generated, Toast.LENGTH_SHORT).show()
            } else {
                val imageDetail = this.imageDetail
                if (imageDetail != null) {
                    generate(imageDetail)
                } else {
                    Toast.makeText(requireContext(), R.string.ai_txt_loading_data, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            }
        }
    }

    private fun observeFlows() {
        // The load request is sent before the two collectors start.
        detailViewModel.onIntent(ImageLoadEvent.LoadImageDetail(imageId))
        viewLifecycleOwner.lifecycleScope.launch {
            // This uses the fragment's lifecycle, not the view lifecycle, so collection pauses
            // whenever the fragment drops below STARTED.
            generateViewModel.uiState.flowWithLifecycle(lifecycle).collect(StateCollector())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            detailViewModel.uiState.flowWithLifecycle(lifecycle).collect(DetailCollector())
        }
    }


    fun generate(imageDetail: ImageDetail) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses the same rule as the displayed cost, so the amount deducted matches the amount
            // shown.
            val points = imageDetail.image.getPoints(imageDetail.pointsRule)
            val isSuccess = aiImageCallback.deductPoints(points, requireContext())
            // Every Boolean the deduction flow emits goes to the collector, and each emission
            // closes the dialog.
            isSuccess.collect(DeductPointsCollector(imageDetail, points))
        }
    }

    private fun updatePointsText(points: Int) {
        val pointText = getString(R.string.ai_txt_the_points, points)
        val titleText = binding.subtitleText
        val spannableString = SpannableString(pointText)
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ai_ic_points)!!
        // Makes the icon a square with sides equal to the subtitle's line height, so it sits in
        // line with the text.
        icon.setBounds(0, 0, titleText.lineHeight, titleText.lineHeight)
        val imageSpan = ImageSpan(icon, ImageSpan.ALIGN_BOTTOM)
        // The '*' placeholder in the text is replaced by the points icon
        val index = spannableString.indexOf('*')
        // The span covers exactly the one placeholder character. For the text "* 20", index is 0
        // and the icon replaces characters 0 to 1.
        spannableString.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.subtitleText.text = spannableString
    }

    private inner class DeductPointsCollector(
        private val imageDetail: ImageDetail,
        private val points: Int
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            handleDeduction(value)
        }

        /**
         * Images are requested only when the deduction succeeds, but the dialog closes either way.
         * The current preset and material are passed along, and either can be null if the detail
         * listed none.
         */
        private suspend fun handleDeduction(isDeductionSuccessful: Boolean) {
            if (isDeductionSuccessful) {
                val model = imageDetail.image.model
                val provider = imageDetail.image.provider
                generateViewModel.handleIntent(
                    GenerationIntent2.RequestGenerateImages(
                        categoryId, imageId, preset, material, points, model, provider
                    )
                )
            }
            dismiss()
        }
    }

    private inner class DetailCollector : FlowCollector<GenerationState> {
        override suspend fun emit(value: GenerationState) {
            handleDetail(value)
        }

        private fun handleDetail(state: GenerationState) {
            when (state) {
                is GenerationState.Successful -> {
                    imageDetail = state.imageDetail
                    imageDetail?.let {
                        if (it.presets.isNotEmpty()) {
                            // Example: presets with ids [7, 9] and presetId 9 give index 1 and
                            // select preset 9. With presetId -1 nothing matches, so index 0
                            // selects preset 7. If a Selected state arrives after this point, the
                            // preset is not picked again.
                            val index = it.presets.indexOfFirst { preset -> preset.id == presetId }
                            preset = it.presets[if (index <= -1) 0 else index]
                        }
                        if (it.materials.isNotEmpty()) {
                            val index = it.materials.indexOfFirst { material -> material.id == materialId }
                            material = it.materials[if (index <= -1) 0 else index]
                        }
                        // Computes the cost with the same rule that generate() uses for the
                        // deduction.
                        val points = it.image.getPoints(it.pointsRule)
                        updatePointsText(points)
                    }
                }
                is GenerationState.ContainsPendingTask -> {
                    // true marks the content area as selected, and onClick then refuses to start
                    // another generation.
                    binding.contentLayout.isSelected = state.contains
                }

                is GenerationState.Failed -> {}
                else -> {}
            }
        }
    }

    private inner class StateCollector : FlowCollector<ImageListState> {
        override suspend fun emit(value: ImageListState) {
            handleState(value)
        }

        private fun handleState(state: ImageListState) {
            // Only Selected states update the ids, and every other state is ignored.
            if (state is ImageListState.Selected) {
                presetId = state.presetId
                materialId = state.materialId
            }
        }
    }

    companion object {
        private const val IMAGE_ID = "image_id"
        private const val CATEGORY_ID = "category_id"
        private val TAG = ImageGenerateDialog::class.java.canonicalName

        /**
         * This is the entry point for opening the dialog. The canonical class name serves as the
         * fragment tag.
         */
        fun show(fragmentManager: FragmentManager, categoryId: Long, imageId: Long) {
            val dialog = ImageGenerateDialog()
            val bundle = Bundle()
            bundle.putLong(IMAGE_ID, imageId)
            bundle.putLong(CATEGORY_ID, categoryId)
            dialog.arguments = bundle
            dialog.show(fragmentManager, TAG)
        }
    }
}
