package app.makeup4.databinding

import android.view.View

/** Binding of layout look_downloading: the progress a downloading look's row shows. */
class DownloadingBinding private constructor(val root: View) {
    companion object {
        fun bind(view: View) = DownloadingBinding(view)
    }
}
