package db;

import com.fenvaro.tucamera.views.record.RecordView;

import functions.SuspendBlock;
import wa.RecordController;

/** Puts the view's skin mode and its values on the session. */
public final class BeautyUpdateEvent implements SuspendBlock {
    private final RecordView view;

    public BeautyUpdateEvent(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(RecordController session) {
        session.beauty = view.beautyState;
        session.skinMode = view.beautyState.mode;
    }
}
