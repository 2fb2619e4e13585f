package db;

import com.fenvaro.tucamera.views.record.RecordView;

import core.VoidValue;
import functions.Block;

/** Started with cam_feature_mode 31 to 34: opens the sticker panel on the page of cam_feature_tag. */
public class TaggedFeature31Action implements Block<VoidValue> {
    private final RecordView view;
    private final int tag;

    public TaggedFeature31Action(RecordView view, int tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void invoke(VoidValue value) {
        view.toggleStickerPanel();
        if (tag >= 0 && view.stickerViewPager != null) {
            view.stickerViewPager.setCurrentItem(tag, false);
        }
    }
}
