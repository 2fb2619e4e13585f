package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.slideshow.editor.ui.widget.AudioLineSeekbar
import res.R

/** Binding of layout fragment_music: the slideshow music panel. */
class FragmentMusicBinding private constructor(val root: View) {
    val rvMusic: RecyclerView = root.findViewById(R.id.rvMusic)
    val layoutAudioSettings: View = root.findViewById(R.id.layoutAudioSettings)
    val aliveMusic: AudioLineSeekbar = root.findViewById(R.id.aliveMusic)
    val seekBarVolume: SeekBar = root.findViewById(R.id.seekBarVolume)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            FragmentMusicBinding(inflater.inflate(R.layout.fragment_music, parent, false).also { if (attach) parent?.addView(it) })
    }
}
