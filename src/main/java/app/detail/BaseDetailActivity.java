/*
 * Base activity that wires Hilt injection for AiImageDetailActivity. The constructor registers a
 * listener that injects once a context exists, and the activity component manager is created
 * lazily behind a lock. onCreate gives the saved-state holder its view-model extras and onDestroy
 * clears it. View models come from Hilt's activity factory, wrapped around the default factory.
 */
package app.detail;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.detail.AiImageDetailActivity;

public abstract class BaseDetailActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * Stays null unless the application is a GeneratedComponentManagerHolder, which is why
     * onDestroy checks it for null.
     */
    public SavedStateHandleHolder componentManager;
    /**
     * Volatile, so the double-checked creation in getActivityComponentManager gives other threads
     * a fully built manager.
     */
    public volatile ActivityComponentManager activityComponentManager = null;
    public final Object componentManagerLock = new Object();
    /**
     * Guards against injecting twice.
     */
    public boolean injected = false;

    public BaseDetailActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseDetailActivity.this.inject();
            }
        });
    }

    private void initLifecycleHelper() {
        // The view-model creation extras are handed to the holder only when it reports itself
        // invalid.
        if ((getApplication() instanceof GeneratedComponentManagerHolder) && (componentManager = getActivityComponentManager().getSavedStateHandleHolder()).isInvalid()) {
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager getActivityComponentManager() {
        // The unlocked read skips the lock once the manager exists; the second read inside the
        // lock stops two threads from each creating one.
        if (activityComponentManager == null) {
            synchronized (componentManagerLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createActivityComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    public ActivityComponentManager createActivityComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeated call does nothing. The cast throws
            // ClassCastException unless this is an AiImageDetailActivity.
            injected = true;
            ((DetailActivityInjector) generatedComponent()).injectActivity((AiImageDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLifecycleHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder componentLifecycle = componentManager;
        if (componentLifecycle != null) {
            componentLifecycle.clear();
        }
    }
}
