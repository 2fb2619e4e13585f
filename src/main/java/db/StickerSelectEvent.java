package db;

import functions.SuspendBlock;
import wa.RecordController;
import yc.ListItem;

/** Puts the chosen sticker group on the session. */
public final class StickerSelectEvent implements SuspendBlock {
    private final ListItem item;

    public StickerSelectEvent(ListItem item) {
        this.item = item;
    }

    @Override
    public void invoke(RecordController session) {
        session.sticker = item;
    }
}
