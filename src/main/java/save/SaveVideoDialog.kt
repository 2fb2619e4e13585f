/*
 * Builds a dialog in code with one radio group for resolution and one for format, keeps the
 * current pick in chosen and format, and asks the callback for a size estimate whenever either
 * changes. The OK button closes the dialog and hands the pick, at a fixed 30 fps, to startExport.
 */
package save

import android.app.Activity
import android.app.Dialog
import android.text.format.Formatter
import android.util.Size
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/** Choice of the saved video's resolution and format (30 fps; the formats the host exports) with its estimated size, then save. */
class SaveVideoDialog(
    activity: Activity,
    private val callback: Callback,
    private val formats: List<String> = listOf("mp4")
) : Dialog(activity) {

    interface Callback {
        fun getVideoDuration(): Long
        fun estimateSize(size: Size, fps: Int, format: String): Long
        fun startExport(size: Size, fps: Int, format: String)
    }

    private val sizes = listOf(Size(1280, 720), Size(1920, 1080))
    private var chosen = sizes[0]
    /**
     * Throws if the formats list is empty; the first entry is the starting pick.
     */
    private var format = formats[0]

    init {
        val estimate = TextView(activity)
        fun showEstimate() {
            estimate.text = Formatter.formatShortFileSize(activity, callback.estimateSize(chosen, FPS, format))
        }
        val group = RadioGroup(activity)
        sizes.forEachIndexed { i, size ->
            group.addView(RadioButton(activity).apply {
                // Button ids start at 1 and equal index plus one, so check(1) picks the first
                // entry and the listener maps back with id - 1; for example, the 1080p button has
                // id 2 and gives sizes[1].
                id = i + 1
                text = "${size.height}p"
            })
        }
        group.check(1)
        // The listener is set after check(1), so the initial check triggers no estimate; the call
        // at the end of init shows the first one.
        group.setOnCheckedChangeListener { _, id ->
            chosen = sizes[id - 1]
            showEstimate()
        }
        val formatGroup = RadioGroup(activity)
        formats.forEachIndexed { i, name ->
            formatGroup.addView(RadioButton(activity).apply {
                id = i + 1
                text = name.uppercase()
            })
        }
        formatGroup.check(1)
        formatGroup.setOnCheckedChangeListener { _, id ->
            format = formats[id - 1]
            showEstimate()
        }
        showEstimate()
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(group)
            addView(formatGroup)
            addView(estimate)
            addView(Button(activity).apply {
                setText(android.R.string.ok)
                setOnClickListener {
                    dismiss()
                    callback.startExport(chosen, FPS, format)
                }
            })
        })
    }

    companion object {
        private const val FPS = 30
    }
}
