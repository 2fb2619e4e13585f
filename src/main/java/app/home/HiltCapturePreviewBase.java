/*
 * Activity base that wires in Hilt dependency injection. The constructor registers a
 * context-available listener, which calls inject once. inject casts the activity's component to
 * CapturePreviewInjector and passes this activity to it. The component comes from an
 * ActivityComponentManager that is created lazily under a lock. onCreate fetches a
 * SavedStateHandleHolder and gives it default creation extras when needed, and onDestroy clears
 * it. ViewModel creation goes through Hilt's activity factory.
 */
package app.home;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.faceunity.fu_ui.view.CapturePreviewActivity;

public abstract class HiltCapturePreviewBase extends BaseThemedActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile, so the unlocked first check in getComponentManager sees a fully built manager that
     * another thread has published.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    public SavedStateHandleHolder viewModelComponent;

    /**
     * Once this is true, later calls to inject do nothing, so fields are set at most once per
     * activity instance.
     */
    public boolean injected = false;

    public HiltCapturePreviewBase() {
        // Registering here means injection happens as soon as the context becomes available.
        // Subclass code that runs after super.onCreate therefore already sees injected fields.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initViewModelComponent() {
        // Only for a Hilt application (a GeneratedComponentManager). Otherwise viewModelComponent stays null, and
        // onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelComponent = getComponentManager().getSavedStateHandleHolder();
            // Extras are supplied only when the holder reports them missing; existing extras are
            // kept.
            if (viewModelComponent.isInvalid()) {
                viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Lazily creates and caches the component manager.
     */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: only the first caller creates the manager under the lock, and
        // later calls return the cached one without locking.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link ActivityComponentManager} for this activity.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the call, so if injection throws, a later inject call does
            // not try again.
            injected = true;
            ((CapturePreviewInjector) generatedComponent()).inject(UnsafeCasts.<CapturePreviewActivity>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Goes through getComponentManager, so the first call here also creates the manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the platform's default factory so that ViewModels are created through Hilt's
        // activity factory.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager.
        if (viewModelComponent != null) {
            viewModelComponent.clear();
        }
    }
}
