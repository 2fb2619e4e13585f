package viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The detail activity's latest OK result that carried a Uri (an edited or picked item). */
class DetailActivityViewModel : ViewModel() {
    private val result = MutableLiveData<Uri>()

    fun resultLiveData(): LiveData<Uri> = result

    fun handleResult(uri: Uri) {
        result.value = uri
    }
}
