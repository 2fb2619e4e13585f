package db;

import com.fenvaro.tucamera.views.record.RecordView;

import functions.SuspendBlock;
import wa.RecordController;

/** Puts the view's face shape settings (plastic and reshape) on the session. */
public final class BeautyStateChangeEvent implements SuspendBlock {
    private final RecordView view;

    public BeautyStateChangeEvent(RecordView view) {
        this.view = view;
    }

    @Override
    public void invoke(RecordController session) {
        session.beauty = view.beautyState;
        session.shapeEnabled = view.beautyState.hasPlastic() || view.beautyState.hasReshape();
    }
}
