package fragment

import androidx.fragment.app.Fragment

/** A gallery page that is handed its dependencies when it attaches (see BaseAlbumFragment). */
abstract class BaseFragment : Fragment() {
    abstract fun inject()
}
