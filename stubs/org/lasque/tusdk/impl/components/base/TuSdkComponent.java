// Stand-in for org.lasque.tusdk.impl.components.base.TuSdkComponent, the base of TuSDK's UI
// components (vendor SDK, not served). The engine is absent, so showComponent shows nothing and
// the delegate is never called back.
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {
    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    protected final Activity activity;
    protected final TuSdkComponentDelegate delegate;

    protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void showComponent() {
    }
}
