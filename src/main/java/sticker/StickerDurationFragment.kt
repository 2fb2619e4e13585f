/*
 * Shows the sticker's start and end as two seek bars on a 0..1000 scale of the editor view model's
 * duration. User drags are turned back into microseconds and reported to the parent fragment when
 * it implements Callback.
 */
package sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.fenvaro.editor.simple.ui.EditorViewModel

/** A sticker's time range on the video: a start and an end bar over the video's length. */
class StickerDurationFragment : Fragment() {

    interface Callback {
        fun onStickerTimeChanged(startTimeUS: Long, endTimeUS: Long)
        fun closeExtraPanel()
    }

    private val editorViewModel: EditorViewModel by activityViewModels()
    private var startUs = 0L
    private var endUs = 0L
    /**
     * Index 0 is the start bar and index 1 the end bar.
     */
    private val bars = mutableListOf<SeekBar>()

    fun setTimeRange(startTimeUS: Long, endTimeUS: Long) {
        startUs = startTimeUS
        endUs = endTimeUS
        showRange()
    }

    fun clearSelection() {
        // Only resets the stored times; the bars keep their positions until the next showRange.
        startUs = 0
        endUs = 0
    }

    fun refreshProgress() = showRange()

    private fun showRange() {
        // At least 1, so an empty video does not divide by zero; a 10 s video with the start at
        // 2.5 s puts the bar at 250.
        val duration = editorViewModel.getDuration().coerceAtLeast(1)
        bars.getOrNull(0)?.progress = (startUs * 1000 / duration).toInt()
        bars.getOrNull(1)?.progress = (endUs * 1000 / duration).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        bars.clear()
        for (side in 0..1) {
            val bar = SeekBar(requireContext()).apply { max = 1000 }
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                    // Programmatic progress from showRange is ignored, so it does not echo back as
                    // a change.
                    if (!fromUser) return
                    val time = editorViewModel.getDuration() * value / 1000
                    // Start cannot pass end and end cannot fall below start: with end at 4 s,
                    // dragging start to 6 s stores 4 s.
                    if (side == 0) startUs = minOf(time, endUs) else endUs = maxOf(time, startUs)
                    (parentFragment as? Callback)?.onStickerTimeChanged(startUs, endUs)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            bars.add(bar)
            panel.addView(bar)
        }
        showRange()
        return panel
    }

    companion object {
        fun newInstance(): StickerDurationFragment = StickerDurationFragment()
    }
}
