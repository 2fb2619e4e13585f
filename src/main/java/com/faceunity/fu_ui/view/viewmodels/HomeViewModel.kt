package com.faceunity.fu_ui.view.viewmodels

import androidx.lifecycle.ViewModel

/** The camera home's view model; the home reads nothing from it yet. */
class HomeViewModel : ViewModel()
