// Stand-in for org.lasque.tusdk.TuSdkGeeV1, TuSDK's component factory (vendor SDK, not served).
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;

public final class TuSdkGeeV1 {
    private TuSdkGeeV1() {
    }

    public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
            TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(activity, delegate);
    }
}
