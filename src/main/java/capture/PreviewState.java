package capture;

import android.util.Size;

import androidx.lifecycle.MutableLiveData;

/** The camera preview's size on screen, as the layouter last set it. */
public final class PreviewState {
    public static final MutableLiveData<Size> previewSize = new MutableLiveData<>();

    private PreviewState() {
    }
}
