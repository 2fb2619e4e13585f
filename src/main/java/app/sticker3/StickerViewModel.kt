/*
 * Decodes an image file and re-encodes it as a PNG in a stickerCustom folder under the app's
 * public pictures directory, working on the IO dispatcher. The outcome is reported through result:
 * the new file path on success, or a null path when the input path is empty or any step throws.
 */
package app.sticker3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class StickerViewModel : ViewModel() {
    private val mutableResult = MutableLiveData<StickerResult>()
    val result: LiveData<StickerResult> get() = mutableResult

    fun saveBitmap(context: Context, path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (TextUtils.isEmpty(path)) {
                mutableResult.postValue(StickerResult(null))
                return@launch
            }

            val folder = File(AppUtils.getPublicDirectory(context, Environment.DIRECTORY_PICTURES) + "/stickerCustom")
            if (!folder.exists()) folder.mkdirs()

            try {
                val bitmap = BitmapFactory.decodeFile(path)
                // The current time in the name keeps each save distinct, so earlier stickers are
                // not overwritten.
                val file = File(folder, "CUSTOM_STICKER_${System.currentTimeMillis()}.png")
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                // postValue is used because this runs off the main thread.
                mutableResult.postValue(StickerResult(file.path))
            } catch (e: Exception) {
                e.printStackTrace()
                mutableResult.postValue(StickerResult(null))
            }
        }
    }
}
