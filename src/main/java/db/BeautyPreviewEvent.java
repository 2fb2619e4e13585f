package db;

import functions.SuspendBlock;
import wa.RecordController;

/** While on, the session shows the picture without beauty (the compare button is held). */
public final class BeautyPreviewEvent implements SuspendBlock {
    private final boolean showOriginal;

    public BeautyPreviewEvent(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    @Override
    public void invoke(RecordController session) {
        session.showOriginal = showOriginal;
    }
}
