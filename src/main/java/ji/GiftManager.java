package ji;

import java.util.ArrayList;
import java.util.List;

/** The promotion entries (the promo list's server is not here, so there are none). */
public final class GiftManager {
    private static final List<StatusItem> ITEMS = new ArrayList<>();

    private GiftManager() {
    }

    public static int getNewCount() {
        int count = 0;
        for (StatusItem item : ITEMS) {
            if (item.isNew) {
                count++;
            }
        }
        return count;
    }
}
