package com.fenvaro.ai.images.feature.detail

import android.widget.Toast
import app.res.ResourceIdsH

/**
 * No thread switch here, so callers must already be on the main thread.
 */
private suspend fun AiImageDetailActivity.showToast() {
    Toast.makeText(this, ResourceIdsH.saveFailed, Toast.LENGTH_SHORT).show()
}
