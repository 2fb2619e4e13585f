/*
 * Mode 32 entry: same panel opening and page jump as its parent.
 */
package db;

import com.fenvaro.tucamera.views.record.RecordView;

/** Started with cam_feature_mode 32: as mode 31. */
public final class TaggedFeature32Action extends TaggedFeature31Action {
    public TaggedFeature32Action(RecordView view, int tag) {
        super(view, tag);
    }
}
