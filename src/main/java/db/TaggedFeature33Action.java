/*
 * Mode 33 entry: same panel opening and page jump as its parent.
 */
package db;

import com.fenvaro.tucamera.views.record.RecordView;

/** Started with cam_feature_mode 33: as mode 31. */
public final class TaggedFeature33Action extends TaggedFeature31Action {
    public TaggedFeature33Action(RecordView view, int tag) {
        super(view, tag);
    }
}
