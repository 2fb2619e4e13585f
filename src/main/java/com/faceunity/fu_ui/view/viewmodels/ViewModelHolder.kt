package com.faceunity.fu_ui.view.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A tap-to-focus request: the ring's size (px) and the touched point in the focus view. */
data class FocusEvent(val size: Int, val x: Float, val y: Float)

/** The camera screen's state shared by its views: the focus requests made by CameraFocusView. */
class ViewModelHolder : ViewModel() {
    val focusRequests = MutableLiveData<FocusEvent>()
}
