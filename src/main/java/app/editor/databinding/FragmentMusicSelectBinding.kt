/*
 * Looks up the music selection views by id once, when the binding is built: the track list, the
 * audio settings area, the clip seekbar and the volume controls.
 */
package app.editor.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.editor.simple.widgets.music.AudioLineSeekbar
import res.R

/** Binding of layout se_fragment_music_select: the music list, and the clip/volume settings of the chosen track. */
class FragmentMusicSelectBinding private constructor(val root: View) {
    val rvMusic: RecyclerView = root.findViewById(R.id.rvMusic)
    val layoutAudioSettings: View = root.findViewById(R.id.layoutAudioSettings)
    val audioLine: AudioLineSeekbar = root.findViewById(R.id.audioLine)
    val volumeSeekBar: SeekBar = root.findViewById(R.id.volumeSeekBar)
    val volumeText: TextView = root.findViewById(R.id.volumeText)

    companion object {
        // Inflated against parent for its layout params but not attached; it is added only when
        // attach is true, and a null parent then adds nothing.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentMusicSelectBinding(inflater.inflate(R.layout.se_fragment_music_select, parent, false).also { if (attach) parent?.addView(it) })
    }
}
