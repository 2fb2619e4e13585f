package base

import androidx.fragment.app.Fragment

/** An editor panel that follows the playing position. */
abstract class BaseEditFragment : Fragment() {
    open fun onPlaybackProgress() {}
}
