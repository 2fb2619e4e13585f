package cb;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker categories. No sticker packs are installed here, so there is one category, with no
 * groups.
 */
public final class StickerRepository {
    private static final List<StickerCategoryEntity> CATEGORIES =
            Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(new StickerCategory("all"))));
    public static final MutableLiveData<List<StickerCategoryEntity>> categories = new MutableLiveData<>(CATEGORIES);

    private StickerRepository() {
    }

    public static List<StickerCategoryEntity> getCategories() {
        return CATEGORIES;
    }
}
