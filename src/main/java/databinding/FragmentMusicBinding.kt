package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R

/**
 * Binding of layout fragment_music, the music panel of the template editor (audioLineSeekbar, volumeSeekBar,
 * volumeText) and of the slideshow (aliveMusic, seekBarVolume, tvTitle): a panel's own views show when it reads them.
 */
class FragmentMusicBinding private constructor(val root: FrameLayout) {
    val rvMusic: RecyclerView = root.findViewById(R.id.rvMusic)
    val layoutAudioSettings: View = root.findViewById(R.id.layoutAudioSettings)
    val audioLineSeekbar: com.fenvaro.template.editor.ui.simple.widget.AudioLineSeekbar by lazy { shown(R.id.audioLineSeekbar) }
    val volumeSeekBar: SeekBar by lazy { shown(R.id.volumeSeekBar) }
    val volumeText: TextView by lazy { shown(R.id.volumeText) }
    val aliveMusic: com.fenvaro.slideshow.editor.ui.widget.AudioLineSeekbar by lazy { shown(R.id.aliveMusic) }
    val seekBarVolume: SeekBar by lazy { shown(R.id.seekBarVolume) }
    val tvTitle: TextView by lazy { shown(R.id.tvTitle) }

    private fun <T : View> shown(id: Int): T = root.findViewById<T>(id).also { it.visibility = View.VISIBLE }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            FragmentMusicBinding((inflater.inflate(R.layout.fragment_music, parent, false) as FrameLayout).also { if (attach) parent?.addView(it) })
    }
}
