/*
 * Shows the saveFailed toast on the main thread, then calls pointsViewModel.finishExport after
 * returning to the caller's dispatcher.
 */
package com.fenvaro.ai.images.feature.detail

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res.ResourceIdsH

internal suspend fun AiImageDetailActivity.dismissDialog(msg: String) {
    withContext(Dispatchers.Main) {
        Toast.makeText(this@dismissDialog, ResourceIdsH.saveFailed, Toast.LENGTH_SHORT).show()
    }
    pointsViewModel.finishExport()
}
