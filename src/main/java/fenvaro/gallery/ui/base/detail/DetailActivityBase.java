/*
 * Injects a detail activity once, when its context becomes available. The constructor adds a
 * listener whose onContextAvailable calls injectActivity. injectActivity reads the component from
 * generatedComponent and passes this object to the component's inject method. generatedComponent
 * builds an ActivityComponentManager on first use.
 */
package fenvaro.gallery.ui.base.detail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import injection.DetailActivityComponent;

public abstract class DetailActivityBase extends BaseDetailActivity implements GeneratedComponentManager<Object> {

    /**
     * Stays null until the first generatedComponent call, then is kept for every later call.
     */
    private ActivityComponentManager componentManager;

    public boolean injected = false;

    public DetailActivityBase() {
        // Registered in the constructor so the listener is in place before any context becomes
        // available.
        registerInjectionCallback();
    }

    private void registerInjectionCallback() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                DetailActivityBase.this.injectActivity();
            }
        });
    }

    @Override
    public Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new ActivityComponentManager(this);
        }
        return componentManager.generatedComponent();
    }

    @Override
    public void injectActivity() {
        // The flag is set before injecting, so a repeat call does nothing. At runtime this object
        // must be a GalleryDetailActivity, or the cast throws ClassCastException.
        if (!this.injected) {
            this.injected = true;
            ((DetailActivityComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((GalleryDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }


}
