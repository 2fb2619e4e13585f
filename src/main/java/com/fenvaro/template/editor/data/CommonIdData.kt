package com.fenvaro.template.editor.data

/** A template id listed in the config as common (shown in its own group). */
data class CommonIdData(val id: Long)
