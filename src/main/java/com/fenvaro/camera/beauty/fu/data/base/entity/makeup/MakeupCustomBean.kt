package com.fenvaro.camera.beauty.fu.data.base.entity.makeup

/** A makeup the user saved: its name and the makeup render values it applies. */
class MakeupCustomBean(val name: String, val params: Map<String, Any>)
