package app.home

import Fd.MediaUtils
import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal suspend fun PhotoEditFragment.RecognizeBitmapCoroutine(bitmap: Bitmap) {
    // A null recognition result shows nothing; a non-null one is posted on the lifecycle scope.
    MediaUtils.saveToGallery(context, bitmap, 0)?.let { textResult ->
        lifecycleScope.launch {
            // Checked again inside the launch, since the fragment may pause before it runs.
            if (isResumed) {
                binding.resultView.show(textResult, editMimeType)
            }
        }
    }
}
