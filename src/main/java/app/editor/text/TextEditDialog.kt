/*
 * A full-screen dialog for typing text and choosing either its color or a tinted background behind
 * it, which produces a TextItem on confirm. A TextWatcher mirrors the input into previewText and
 * enables confirm only while the text is non-empty. The color view and the style toggle feed
 * selectedColor and textColorIndex into updateTextStyle. bindImgText loads an existing item into
 * the views and buildImgText reads them back, with -100 as the background color meaning no
 * background. The callback gets onShow after the dialog is shown and onDismiss before every
 * dismiss, including the one after onConfirm.
 */
package app.editor.text

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.editor.launcher.DialogStyle
import app.editor.launcher.DrawableIds
import app.editor.launcher.ViewIds
import app.editor.util.dpToPx
import com.fenvaro.editor.simple.widgets.ColorSelectView
import databinding.DialogBinding
import model.TextItem
import kotlin.math.roundToInt

/**
 * 编辑文字的Dialog
 */
class TextEditDialog(context: Context, private val callback: Callback) : Dialog(context, DialogStyle.fullScreen),
    View.OnClickListener {
    /**
     * Set from the color view's index; any value other than 0 is treated as white text.
     */
    private var textColorIndex = 0 // 0 黑色 1 白色
    /**
     * In plain mode this is the text color; in background mode it is the background tint.
     */
    private var selectedColor = Color.WHITE // 选中的颜色
    private val binding = DialogBinding.inflate(LayoutInflater.from(context))

    /**
     * Applied to previewText in onCreate, converted from dp and rounded to whole pixels.
     */
    private val horizontalPadding = 16f.dpToPx().roundToInt()
    private val verticalPadding = 10f.dpToPx().roundToInt()

    /**
     * Each color change re-renders the preview according to the style toggle's current selected
     * state.
     */
    private val colorListener = object : ColorSelectView.OnColorChangeListener {

        override fun onColorChanged(color: Int, index: Int) {
            selectedColor = color
            textColorIndex = index
            updateTextStyle(binding.btnChangeTextStyle)
        }
    }

    /**
     * The bottom padding takes the keyboard inset while the keyboard is visible and the system bar
     * inset otherwise, which keeps the input above the keyboard. For example, a 900px keyboard
     * over a 60px bar gives 900. Top padding stays 0, and returning CONSUMED stops the insets from
     * reaching child views.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sysBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val bottomInset = if (isKeyboardVisible) {
            imeInsets.bottom
        } else {
            sysBarsInsets.bottom
        }
        v.setPadding(sysBarsInsets.left, 0, sysBarsInsets.right, bottomInset)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Runs the callback before super.dismiss on every path, including cancel and confirm.
     */
    override fun dismiss() {
        callback.onDismiss()
        super.dismiss()
    }

    /**
     * In background mode the text color comes from textColorIndex and the background from
     * selectedColor; in plain mode the text takes selectedColor and -100 marks no background.
     */
    fun buildImgText() : TextItem {
        return if (binding.btnChangeTextStyle.isSelected) {
            TextItem(
                binding.previewText.text.toString(),
                if (textColorIndex == 0) Color.BLACK else Color.WHITE,
                selectedColor
            )
        } else {
            TextItem(binding.previewText.text.toString(), selectedColor, -100)
        }
    }

    /**
     * The view is the style toggle, and its selected state picks the mode; if the drawable cannot
     * be loaded, the preview is left as it was.
     */
    fun updateTextStyle(view: View) {
        if (view.isSelected) {
            val background = ContextCompat.getDrawable(context, DrawableIds.textBackground)
            background?.run {
                setTint(selectedColor)
                binding.previewText.background = this
                if (textColorIndex == 0) {
                    binding.previewText.setTextColor(Color.BLACK)
                } else {
                    binding.previewText.setTextColor(Color.WHITE)
                }
            }
        } else {
            binding.previewText.background = null
            binding.previewText.setTextColor(selectedColor)
        }
    }

    /**
     * A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.btnCancel -> {
                dismiss()
            }
            ViewIds.btnConfirm -> {
                val imgText = buildImgText()
                callback.onConfirm(imgText)
                dismiss()
            }
            // Flips the toggle first, so updateTextStyle renders the new mode.
            ViewIds.btnChangeTextStyle -> {
                v?.run {
                    isSelected = !isSelected
                    updateTextStyle(this)
                }
            }
        }
    }

    /**
     * The binding is inflated in the constructor, so if bindImgText ran before the first show the
     * preview already holds text and confirm starts enabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(view, insets)
        }
        // Forces the window to fill the screen in both directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        binding.previewText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        binding.btnConfirm.isEnabled = binding.previewText.text.isNotEmpty()
        binding.btnConfirm.isSelected = binding.btnConfirm.isEnabled
        binding.btnCancel.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        binding.btnChangeTextStyle.setOnClickListener(this)
        binding.colorSelectView.setColorChangeListener(colorListener)

        binding.inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // isSelected mirrors isEnabled so the confirm button's selected-state styling follows
            // whether there is text.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    binding.previewText.text = s.toString()
                    binding.btnConfirm.isEnabled = binding.previewText.text.isNotEmpty()
                    binding.btnConfirm.isSelected = binding.btnConfirm.isEnabled
                }
            }
        })
    }

    /**
     * Rebinds the color listener and places the cursor at the end of the text. previewText is set
     * directly, so it holds the text even if the TextWatcher is not registered yet.
     */
    fun bindImgText(imgText: TextItem) {
        binding.colorSelectView.setColorChangeListener(colorListener)
        binding.inputText.setText(imgText.text)
        binding.inputText.setSelection(imgText.text.length)
        binding.previewText.text = imgText.text
        binding.previewText.setTextColor(imgText.textColor)
        // -100 marks an item without a background, so the toggle opens in plain mode.
        binding.btnChangeTextStyle.isSelected = imgText.backgroundColor != -100
        if (imgText.backgroundColor != -100) {
            val background = ContextCompat.getDrawable(context, DrawableIds.textBackground)
            background?.run {
                setTint(imgText.backgroundColor)
                binding.previewText.background = this
            }
            binding.colorSelectView.selectColor(imgText.backgroundColor)
        } else {
            binding.previewText.background = null
            binding.colorSelectView.selectColor(imgText.textColor)
        }
    }

    /**
     * onShow fires after super.show, by which point onCreate has run and the views are attached,
     * so the input can take focus.
     */
    override fun show() {
        super.show()
        callback.onShow()
        binding.inputText.requestFocus()
    }

    /**
     * Lets the owner react to the dialog opening and closing and receive the confirmed TextItem.
     */
    interface Callback {
        fun onShow()
        fun onDismiss()
        fun onConfirm(item: TextItem)
    }
}
