// Stand-in for org.lasque.tusdk.impl.components.TuEditMultipleComponent, TuSDK's multi-step photo
// editor (vendor SDK, not served): keeps its options and image; showComponent does nothing.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.impl.components.base.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent {
    public static class ComponentOption {
        private Class<?> componentClazz;

        public void setComponentClazz(Class<?> clazz) {
            componentClazz = clazz;
        }
    }

    public static class TuEditMultipleComponentOption {
        private final ComponentOption skin = new ComponentOption();
        private final ComponentOption multiple = new ComponentOption();
        private final ComponentOption filter = new ComponentOption();

        public ComponentOption editSkinOption() {
            return skin;
        }

        public ComponentOption editMultipleOption() {
            return multiple;
        }

        public ComponentOption editFilterOption() {
            return filter;
        }
    }

    private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
    private Bitmap image;
    private boolean autoDismissWhenCompleted;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public TuEditMultipleComponentOption componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        this.autoDismissWhenCompleted = autoDismiss;
        return this;
    }
}
