/*
 * Stateless session update shared as one instance: it removes the sticker by setting the session's
 * sticker to null.
 */
package db;

import functions.SuspendBlock;
import wa.RecordController;

/** Takes the sticker off the session. */
public final class StickerClearEvent implements SuspendBlock {
    public static final StickerClearEvent INSTANCE = new StickerClearEvent();

    private StickerClearEvent() {
    }

    @Override
    public void invoke(RecordController session) {
        session.sticker = null;
    }
}
