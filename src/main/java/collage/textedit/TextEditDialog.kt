/*
 * A full-screen dialog for typing or editing overlay text, with a live preview and a colour chosen
 * from a swatch list; the chosen text and colours go to the listener on confirm. onCreate shows
 * the keyboard, pads the root for insets and wires the swatches, buttons and text watcher. Typing
 * mirrors into the preview, and the style toggle and swatch taps both restyle it through
 * updateColorStyle. When an entity is given, the preview starts from it, and its colours are
 * returned unchanged unless the style was touched.
 */
package collage.textedit

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import colorpicker.binding.EditorPanelBinding
import com.fenvaro.photo.simple.collage.model.TextOverlayLayerEntity
import com.fenvaro.assemble.R
import app.decoration.ItemSpacingDecoration
import ui.collage.ColorAdapter

class TextEditDialog(context: Context, val callback: TextConfirmListener, val entity: TextOverlayLayerEntity? = null) : Dialog(context, R.style.FullScreenDialog), View.OnClickListener {

    private val binding = EditorPanelBinding.inflate(LayoutInflater.from(context), null, false)

    private lateinit var colorAdapter: ColorAdapter

    /**
     * Set to true by every updateColorStyle call. Once true, confirming takes its colours from the
     * adapter instead of the entity.
     */
    private var styleChanged = false

    companion object{
        val TAG = TextEditDialog::class.java.canonicalName
    }

    interface TextConfirmListener {
        fun onConfirm(text: String, textColor: Int, backgroundColor: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.editText.requestFocus()
        window?.let {
            WindowCompat.getInsetsController(it, binding.editText).show(WindowInsetsCompat.Type.ime())
        }
        // The bottom padding follows the keyboard height while it is visible and the system bar
        // otherwise. Returning CONSUMED keeps child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->

            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // 左右避开系统栏，底部在输入法显示时避开输入法
            v.setPadding(
                sys.left,
                0,
                sys.right,
                if (insets.isVisible(WindowInsetsCompat.Type.ime())) ime.bottom else sys.bottom
            )
            WindowInsetsCompat.CONSUMED
        }


        // Confirm stays disabled until the preview has text. afterTextChanged turns it on or off
        // again after each edit.
        binding.ivAction.isEnabled = false

        val itemSpacing = ItemSpacingDecoration(context)
        binding.recyclerView.addItemDecoration(itemSpacing)

        // The position passed in is ignored. applyTextStyle reads the selection back from the
        // adapter.
        val colorCallback: (Int) -> Unit = { position -> applyTextStyle(position) }
        colorAdapter = ColorAdapter(colorCallback)
        binding.recyclerView.adapter = colorAdapter
        binding.ivBack.setOnClickListener(this)
        binding.ivAction.setOnClickListener(this)
        binding.changeTextStyleImageView.setOnClickListener(this)

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    binding.titleText.text = it.toString()
                    binding.ivAction.isEnabled = binding.titleText.text.isNotEmpty()
                }
            }

        })

        // This runs after the watcher is registered, so setText in fillFromEntity fires
        // afterTextChanged and enables confirm when the existing text is not empty.
        entity?.let { fillFromEntity(it) }
    }

    /**
     * 编辑模式：把已有文字样式回填到输入框与面板。
     */
    private fun fillFromEntity(entity: TextOverlayLayerEntity) {

        binding.editText.setText(entity.text)
        // Puts the cursor at the end of the existing text.
        binding.editText.setSelection(entity.text.length)

        binding.titleText.text = entity.text
        // Int.MIN_VALUE 表示没有背景色
        if (entity.backgroundColor != Int.MIN_VALUE) {
            val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.shape_text_background)
            backgroundDrawable?.let { drawable ->
                drawable.setTint(entity.backgroundColor)
                binding. titleText.background = drawable
            }
        } else {
            binding.titleText.background = null
        }
        binding.titleText.setTextColor(entity.textColor)
        // The toggle's selected state matches whether the entity had a background, so later
        // restyling stays in the same mode.
        binding.changeTextStyleImageView.isSelected = entity.backgroundColor != Int.MIN_VALUE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                dismiss()
            }

            R.id.ivAction -> {
                val textColor: Int
                val backgroundColor: Int
                // When an entity with white text and no background has only its wording edited,
                // its own colours are returned, whatever swatch the adapter has selected.
                if (entity != null && !styleChanged) {
                    textColor = entity.textColor
                    backgroundColor = entity.backgroundColor
                } else if (binding.changeTextStyleImageView.isSelected) {
                    // In background mode, the swatch at position 0 gets black text and every other
                    // swatch gets white. Selecting position 3, for example, gives white text on a
                    // background tinted with that swatch.
                    textColor = if (colorAdapter.getSelectedPosition() == 0) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                    backgroundColor = colorAdapter.getSelectedColor()
                } else {
                    textColor = colorAdapter.getSelectedColor()
                    // Int.MIN_VALUE means no background, the same sentinel that fillFromEntity
                    // checks.
                    backgroundColor = Int.MIN_VALUE
                }
                // The text is read from the preview, which mirrors the input through the watcher.
                callback.onConfirm(binding.titleText.text.toString(), textColor, backgroundColor)
                dismiss()
            }

            R.id.changeTextStyleImageView -> {
                // Switches between background mode and coloured-text mode and restyles the preview
                // at once.
                v.isSelected = !v.isSelected
                updateColorStyle(v)
            }
        }
    }

    private fun applyTextStyle(position: Int) {
        updateColorStyle(binding.changeTextStyleImageView)
    }

    private fun updateColorStyle(view: View) {
        styleChanged = true
        val color = colorAdapter.getSelectedColor()
        // If the drawable can't be loaded, neither the background nor the text colour changes in
        // this branch.
        if (view.isSelected){
            val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.shape_text_background)
            backgroundDrawable?.let { drawable ->
                drawable.setTint(color)
                binding.titleText.background = drawable
                binding.titleText.setTextColor(if (colorAdapter.getSelectedPosition() == 0) Color.BLACK else Color.WHITE)
            }
        }else{
            binding.titleText.background = null
            binding.titleText.setTextColor(color)
        }
    }
}
