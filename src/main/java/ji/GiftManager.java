package ji;

import promotion.NotificationCounter;

/** The promotion entries still marked new (the promoted apps NotificationCounter holds). */
public final class GiftManager {
    private GiftManager() {
    }

    public static int getNewCount() {
        return NotificationCounter.getCount();
    }
}
