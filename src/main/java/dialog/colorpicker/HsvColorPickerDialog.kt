/*
 * Shows a bottom sheet holding an HSV color picker and reports colors back through fragment
 * results under three keys. showDialog packs the starting triple into the arguments, onCreate
 * reads it into hsv, and onViewCreated pushes each supplied component into the picker before
 * wiring the listeners. Every picker change is sent as KEY_COLOR_PICKED. A cancel or a preview tap
 * sends the starting hsv as KEY_CANCEL, and the confirm id sends the current pick as KEY_DONE.
 * Each result travels in the same bundle key that carries the input.
 */
package dialog.colorpicker

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.binding.ColorPickerPanelBinding
import app.collage.di.StyleIds
import app.collage.di.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class HsvColorPickerDialog : BottomSheetDialogFragment(), ColorPickedListener, View.OnClickListener {
    /**
     * Starting triple in hue, saturation, value order, and also the value sent back on cancel; it
     * is set in onCreate only when arguments exist, which showDialog always provides.
     */
    private lateinit var hsv: FloatArray
    private lateinit var binding: ColorPickerPanelBinding
    /**
     * One bundle reused for every result; each send overwrites its single hsv entry before posting
     * it.
     */
    private val pendingArgs: Bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            hsv = args.getFloatArray(HSV_VALUES_KEY) ?: floatArrayOf(
                Float.MIN_VALUE,
                Float.MIN_VALUE,
                Float.MIN_VALUE
            )
        }
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.colorPickerDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ColorPickerPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun sendCancelResult(di: DialogInterface) {
        sendResult(KEY_CANCEL, hsv)
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // An outside tap cancels, and this listener turns any cancel into a KEY_CANCEL result
            // carrying the starting hsv.
            setOnCancelListener { di -> sendCancelResult(di) }
            setCanceledOnTouchOutside(true).also {
                (findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)).also { layout ->
                    BottomSheetBehavior.from(layout).also { behavior ->
                        behavior.setDraggable(false)
                        // Dragging is off and the sheet opens fully expanded, so it is never shown
                        // half open or dragged shut.
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Float.MIN_VALUE marks a component that was not supplied
        if (hsv.size == 3) {
            // Hue is applied alone, but saturation and value go in only as a pair; for example
            // [120f, MIN_VALUE, 0.5f] sets hue 120 and leaves saturation and value at the picker's
            // own values.
            if (hsv[0] != Float.MIN_VALUE) {
                binding.colorPicker.setHue(hsv[0])
            }
            if (hsv[1] != Float.MIN_VALUE && hsv[2] != Float.MIN_VALUE) {
                binding.colorPicker.setSaturationValue(hsv[1], hsv[2])
            }
        }
        binding.colorPicker.setOnColorChangedListener(this)
        binding.previewImage.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
    }

    override fun onColorChanged(hue: Float, saturation: Float, value: Float) {
        // The three arguments are ignored; the picker's own pickedHsv is sent on every change.
        sendResult(KEY_COLOR_PICKED, binding.colorPicker.pickedHsv)
    }

    private fun sendResult(resultKey: String, hsv: FloatArray?) {
        // A null hsv is stored as null under the key.
        pendingArgs.putFloatArray(HSV_VALUES_KEY, hsv)
        setFragmentResult(resultKey, pendingArgs)
    }

    override fun onClick(view: View) {
        val id = view.id
        when {
            id == ViewIds.previewImage -> {
                // A preview tap reports the starting color as a cancel, then closes the sheet.
                sendResult(KEY_CANCEL, hsv)
                dismiss()
            }
            id == ViewIds.confirmButton -> {
                sendResult(KEY_DONE, binding.colorPicker.pickedHsv)
                dismiss()
            }
        }
    }

    companion object {
        private const val HSV_VALUES_KEY = "arg_hsv"
        const val KEY_CANCEL = "request_key_cancel"
        const val KEY_DONE = "request_key_done"
        const val KEY_COLOR_PICKED = "request_key_color_picked"
        val TAG: String = HsvColorPickerDialog::class.java.run { canonicalName ?: simpleName }

        fun showDialog(fragmentManager: FragmentManager, hsv: FloatArray? = null, tag: String = TAG) {
            val dlgFrag = HsvColorPickerDialog().also {
                val bundle = Bundle()
                // The caller's array is copied, so later edits to it do not reach the arguments;
                // null becomes three sentinels, so onViewCreated applies nothing.
                val hsvValues = hsv?.copyOf() ?: floatArrayOf(
                    Float.MIN_VALUE,
                    Float.MIN_VALUE,
                    Float.MIN_VALUE
                )
                bundle.putFloatArray(HSV_VALUES_KEY, hsvValues)
                it.arguments = bundle
            }
            dlgFrag.show(fragmentManager, tag)
        }
    }
}
