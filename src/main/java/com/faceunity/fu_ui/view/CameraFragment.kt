package com.faceunity.fu_ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.FuSdkConfigurator
import app.home.HiltFragmentBase
import app.sticker2.MakeupSdkHolder
import com.fenvaro.assemble.R

/**
 * The camera screen, start destination of the camera home's navigation host (nav_camera). Its
 * dependencies come through HiltFragmentBase's injector; it starts the render SDK it draws with, whose
 * face-beauty and makeup effects the injected applier has bound.
 */
class CameraFragment : HiltFragmentBase() {
    lateinit var makeupSdkHolder: MakeupSdkHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FuSdkConfigurator.initialize(requireContext().applicationContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false)
}
