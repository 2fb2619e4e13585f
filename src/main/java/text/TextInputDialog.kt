package text

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import imgmodel.TextInfo

/** Asks for a text to place on the photo. */
class TextInputDialog(activity: Activity, private val callback: Callback) : Dialog(activity) {

    interface Callback {
        fun onTextConfirmed(text: TextInfo)
        fun onDismiss()
        fun onShow()
    }

    init {
        val input = EditText(activity)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(Button(activity).apply {
                setText(android.R.string.ok)
                setOnClickListener {
                    if (input.text.isNotBlank()) callback.onTextConfirmed(TextInfo(input.text.toString(), Color.WHITE))
                    dismiss()
                }
            })
        })
        setOnShowListener { callback.onShow() }
        setOnDismissListener { callback.onDismiss() }
    }
}
