// Stand-in for net.fenvaro.android.xmlparser.view.GiftSwitchView, the in-house promotion SDK's
// animated gift icon (not served): a plain ImageView.
package net.fenvaro.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftSwitchView extends ImageView {
    public GiftSwitchView(Context context) {
        super(context);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        setImageDrawable(null);
    }
}
