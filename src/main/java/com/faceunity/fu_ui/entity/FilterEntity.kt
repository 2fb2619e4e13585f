package com.faceunity.fu_ui.entity

/** The filter panel's view of the render repository's filter. */
object FilterEntity {
    /** The filter that is on (name and strength), told by the render repository when it changes. */
    class Selection : FuRenderRepository.FilterAcceptor {
        private var key = "origin"
        private var value = 0.0

        fun key(): String = key

        fun updateKey(key: String) {
            this.key = key
        }

        fun updateValue(value: Double) {
            this.value = value
        }

        override fun onFilterChanged(name: String, intensity: Double) {
            key = name
            value = intensity
        }
    }
}
