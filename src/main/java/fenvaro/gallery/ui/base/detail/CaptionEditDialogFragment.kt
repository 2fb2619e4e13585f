/*
 * A bottom-anchored dialog that edits one MediaItem's caption. newInstance stores the item under
 * "args-items" and onCreate reads it back. The view prefills the existing caption, focuses the
 * field and opens the keyboard. Confirm dismisses the dialog, sends the trimmed text to the
 * activity-scoped DetailViewModel and then notifies the optional OnCaptionSubmitListener. A
 * window-insets listener keeps the content above the keyboard and system bars.
 */
package fenvaro.gallery.ui.base.detail

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

import fenvaro.gallery.data.structure.bean.MediaItem

import gallery.R

import viewmodel.DetailViewModel

class CaptionEditDialogFragment : DialogFragment(), View.OnClickListener, TextWatcher {
    /**
     * Scoped to the host activity, so caption updates reach the same DetailViewModel the detail
     * screen uses.
     */
    private val viewModel: DetailViewModel by activityViewModels()

    private var mediaItem: MediaItem? = null
    private lateinit var inputField: AppCompatEditText
    private var submitListener: OnCaptionSubmitListener? = null

    private fun applyDialogWindow() {
        // Makes the window transparent, full size and gravity-bottom with adjust-resize, so the
        // inflated root covers the screen and the keyboard resizes the window.
        dialog?.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.gravity = Gravity.BOTTOM
        }
    }

    fun setSubmitListener(listener: OnCaptionSubmitListener) {
        submitListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        context?.let {
            // Runs after every edit, so the toast repeats on each change while the text holds 100
            // or more characters. A null Editable counts as length 0.
            if (s?.length ?: 0 >= MAX_INPUT_COUNT) {
                // Warn once the input reaches the maximum length.
                Toast.makeText(it, R.string.input_limit_reached, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyDialogWindow()
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.caption_cancel){
            dismiss()
        } else if (id == R.id.caption_confirm){
            dismiss()
            // Nothing is saved without a MediaItem. All-whitespace input trims to an empty string
            // and is still sent to updateCaption and the listener.
            mediaItem?.let { item ->
                inputField.text?.let { editable ->
                        val input = editable.toString().trim()

                    viewModel.updateCaption(item, input)

                    submitListener?.onSubmit(input)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<MediaItem>("args-items")?.let {
            mediaItem = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_caption_edit, container, false)

        dialog?.window?.let { window ->
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { decorView, insets ->
                applyWindowInsets(view, decorView, insets)
            }
        }
        // The root fills the window, so a tap outside the inner controls dismisses without saving.
        view.setOnClickListener {
            dismiss()
        }
        inputField = view.findViewById(R.id.caption_input)
        inputField.addTextChangedListener(this)
        view.findViewById<AppCompatImageView>(R.id.caption_cancel).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.caption_confirm).setOnClickListener(this)

        return view
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputField.requestFocus()
        // Requests focus first so the keyboard opens for the caption field.
        dialog?.window?.let { WindowCompat.getInsetsController(it, inputField) }
            ?.show(WindowInsetsCompat.Type.ime())

        mediaItem?.let { item ->
            if (!TextUtils.isEmpty(item.caption)) {
                inputField.setText(item.caption)
                inputField.setSelection(item.caption!!.length)
            }
        }
    }

    companion object {
        private const val MAX_INPUT_COUNT = 100

        fun newInstance(mediaItem: MediaItem): CaptionEditDialogFragment {
            val bundle = Bundle()
            bundle.putParcelable("args-items", mediaItem)
            return CaptionEditDialogFragment().apply { arguments = bundle }
        }

        private fun applyWindowInsets(
            rootView: View,
            decorView: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // When the keyboard is visible with a nonzero bottom inset, the root is lifted by that
            // amount with no padding. Otherwise it is padded by the system-bar bottom inset and
            // not moved.
            val bars = insets.getInsets(WindowInsetsCompat.Type.ime())
            val ime = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val barsBottom = bars.bottom
            val imeBottom = ime.bottom
            if (insets.isVisible(WindowInsetsCompat.Type.ime()) && barsBottom > 0) {
                rootView.setPadding(0, 0, 0, 0)
                rootView.translationY = -barsBottom.toFloat()
            } else {
                rootView.translationY = 0.0f
                rootView.setPadding(0, 0, 0, imeBottom)
            }
            // Insets are returned unconsumed so other listeners still receive them.
            return insets
        }
    }

    interface OnCaptionSubmitListener {
        fun onSubmit(caption: String)
    }
}
