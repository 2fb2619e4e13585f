// Stand-in for org.lasque.tusdkpulse.core.struct.ViewSize, TuSDK Pulse's view measuring (vendor SDK,
// not served): a view's laid-out size, or its measured one before layout.
package org.lasque.tusdkpulse.core.struct;

import android.view.View;

public final class ViewSize {
    private ViewSize() {
    }

    public static TuSdkSize create(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        return new TuSdkSize(width, height);
    }
}
