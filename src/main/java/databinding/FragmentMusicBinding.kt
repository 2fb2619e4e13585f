package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.assemble.R
import com.fenvaro.template.editor.ui.simple.widget.AudioLineSeekbar

/** Binding of layout fragment_music: the template editor's music list and its audio settings. */
class FragmentMusicBinding private constructor(val root: FrameLayout) {
    val rvMusic: RecyclerView = root.findViewById(R.id.rvMusic)
    val layoutAudioSettings: View = root.findViewById(R.id.layoutAudioSettings)
    val audioLineSeekbar: AudioLineSeekbar = root.findViewById(R.id.audioLineSeekbar)
    val volumeSeekBar: SeekBar = root.findViewById(R.id.volumeSeekBar)
    val volumeText: TextView = root.findViewById(R.id.volumeText)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentMusicBinding(inflater.inflate(R.layout.fragment_music, parent, attach) as FrameLayout)
    }
}
