package app.home

import Fd.MediaUtils
import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal suspend fun PhotoEditFragment.RecognizeBitmapCoroutine(bitmap: Bitmap) {
    // A failed save (null) shows nothing; a saved picture is posted on the lifecycle scope.
    MediaUtils.saveToGallery(context, bitmap, 0)?.let { savedPath ->
        lifecycleScope.launch {
            // Checked again inside the launch, since the fragment may pause before it runs.
            if (isResumed) {
                binding.resultView.show(savedPath, editMimeType)
            }
        }
    }
}
