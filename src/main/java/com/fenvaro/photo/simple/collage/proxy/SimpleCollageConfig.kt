/*
 * Interface whose implementers must supply actionToHome; exportFolderName is optional.
 */
package com.fenvaro.photo.simple.collage.proxy

import android.app.Activity

interface SimpleCollageConfig {
    /**
     * Returns null unless an implementer overrides it.
     */
    fun exportFolderName(): String? {
        return null
    }

    fun actionToHome(activity: Activity)
}
