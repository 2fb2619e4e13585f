package slideshow.editor.ui

import android.app.AlertDialog
import android.content.Context
import android.widget.NumberPicker

/** Picks a picture's duration in whole seconds (1..10) and hands it on in seconds. */
class DurationPickerDialog(context: Context, onPicked: (Float) -> Unit) {
    private val picker = NumberPicker(context).apply {
        minValue = 1
        maxValue = 10
    }
    private val dialog = AlertDialog.Builder(context)
        .setView(picker)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) { _, _ -> onPicked(picker.value.toFloat()) }
        .create()

    fun show() = dialog.show()
}
