/*
 * Shows a long toast of the savedToPath string formatted with the given path.
 */
package com.fenvaro.ai.images.feature.detail

import android.widget.Toast
import app.res.ResourceIdsH

internal suspend fun AiImageDetailActivity.showToast(path: String) {
    Toast.makeText(
        this,
        this.getString(ResourceIdsH.savedToPath, path),
        Toast.LENGTH_LONG
    ).show()
}
