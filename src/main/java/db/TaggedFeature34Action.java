/*
 * Mode 34 entry: same panel opening and page jump as its parent.
 */
package db;

import com.fenvaro.tucamera.views.record.RecordView;

/** Started with cam_feature_mode 34: as mode 31. */
public final class TaggedFeature34Action extends TaggedFeature31Action {
    public TaggedFeature34Action(RecordView view, int tag) {
        super(view, tag);
    }
}
