/*
 * Shows a bottom sheet for picking a color as a hue, saturation and value triple, and reports each
 * pick back through fragment results. The companion show() puts the starting triple into the
 * arguments, onCreate reads it into hsv, and onViewCreated seeds the picker from it and wires the
 * listeners. Live color changes, the Done button, the Cancel button and cancelling the sheet each
 * go through sendResult with their own request key, always under the "arg_hsv" entry.
 */
package colorpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import colorpicker.binding.ColorPickerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenvaro.assemble.R
import dialog.colorpicker.ColorPickedListener

class ColorPickerDialog : BottomSheetDialogFragment(), ColorPickedListener, View.OnClickListener {

    private lateinit var binding: ColorPickerBinding
    /**
     * Starting color; a slot holding Float.MIN_VALUE means "not given". It is also what cancelling
     * sends back.
     */
    private lateinit var hsv: FloatArray
    /**
     * One bundle is reused for every result, each call overwriting its "arg_hsv" entry.
     */
    private val argsBundle = Bundle()

    companion object {
        val TAG: String = ColorPickerDialog::class.java.canonicalName
            ?: ColorPickerDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, hsv: FloatArray? = null, tag: String = TAG) {
            val dialog = ColorPickerDialog()
            val args = Bundle().apply {
                // The caller's array is copied. A null array becomes three Float.MIN_VALUE
                // markers, so the picker keeps its own defaults.
                val h = hsv?.copyOf() ?: floatArrayOf(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE)
                putFloatArray("arg_hsv", h)
            }
            dialog.arguments = args
            dialog.show(fragmentManager, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val hsv = args.getFloatArray("arg_hsv")
            this.hsv = hsv ?: floatArrayOf(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE)
        }
        // setStyle has to run before the dialog is built, and onCreate comes before that.
        setStyle(STYLE_NORMAL, R.style.CollageColorPickerDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ColorPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Cancelling by tapping outside or pressing back reports the starting hsv, the same as
            // the Cancel button.
            this.setOnCancelListener {
                sendResult("request_key_cancel", hsv)
            }
            this.setCanceledOnTouchOutside(true)
            // Fetches the behavior of the Material sheet container, opens it fully expanded and
            // turns off dragging so the sheet can't be dragged shut.
            BottomSheetBehavior.from(this.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)).apply view@{

                this@view.isDraggable = false
                this@view.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hue and the saturation/value pair are applied separately: [120, MIN, MIN] sets only the
        // hue, and saturation is only set together with value.
        if (hsv.size == 3) {
            if (hsv[0] != Float.MIN_VALUE) {
                binding.colorPicker.setHue(hsv[0])
            }
            if (hsv[1] != Float.MIN_VALUE && hsv[2] != Float.MIN_VALUE) {
                binding.colorPicker.setSaturationValue(hsv[1], hsv[2])
            }
        }
        binding.colorPicker.setOnColorChangedListener(this)
        binding.btnCancel.setOnClickListener(this)
        binding.btnDone.setOnClickListener(this)
    }

    /**
     * The parameters are ignored and pickedHsv is sent instead. This runs on every change, so the
     * receiver gets live updates.
     */
    override fun onColorChanged(hue: Float, saturation: Float, value: Float) {
        sendResult("request_key_color_picked", binding.colorPicker.pickedHsv)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> {
                sendResult("request_key_cancel", hsv)
                this.dismiss()
            }
            R.id.btnDone -> {
                sendResult("request_key_done", binding.colorPicker.pickedHsv)
                this.dismiss()
            }
        }
    }

    private fun sendResult(key: String, hsv: FloatArray) {
        argsBundle.putFloatArray("arg_hsv", hsv)
        setFragmentResult(key, argsBundle)
    }

}
