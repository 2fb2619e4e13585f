/*
 * Fills two LiveData lists with the sticker groups of the repository's first category when its
 * main-looper handler gets a message whose what is 1. It consumes other messages and ignores them.
 * The main looper matters because setValue must run on the main thread. downloadedStickers gets
 * its own list copy of the same groups.
 */
package ya;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import cb.StickerGroupItem;
import cb.StickerRepository;

/** Loads the sticker groups of the first category (message 1) and the downloaded ones. */
public class StickerViewModel extends ViewModel {
    private final MutableLiveData<List<StickerGroupItem>> stickerGroups = new MutableLiveData<>();
    public final MutableLiveData<List<StickerGroupItem>> downloadedStickers = new MutableLiveData<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1) {
            load();
        }
        return true;
    });

    public LiveData<List<StickerGroupItem>> getStickerGroups() {
        return stickerGroups;
    }

    private void load() {
        List<StickerGroupItem> groups = new ArrayList<>();
        // get(0) needs at least one category. Each item is cast to StickerGroupItem, so any other
        // type throws ClassCastException.
        for (Object item : StickerRepository.getCategories().get(0).items) {
            groups.add((StickerGroupItem) item);
        }
        stickerGroups.setValue(groups);
        downloadedStickers.setValue(new ArrayList<>(groups));
    }
}
