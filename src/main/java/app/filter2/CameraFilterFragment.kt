package app.filter2

import androidx.fragment.app.activityViewModels
import app.viewmodel.BeautyViewModel
import app.viewmodel.CameraViewModel

/** The camera's filter panel: its picks go to the camera's view model (the activity's CameraViewModel). */
class CameraFilterFragment : FilterPanelFragment() {
    override val viewModel: BeautyViewModel by activityViewModels<CameraViewModel>()
}
