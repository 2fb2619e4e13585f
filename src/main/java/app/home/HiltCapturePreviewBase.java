package app.home;

import app.activity.ContextListener;
import app.di.AppComponentOwner;
import app.di.Casts;
import app.di.ComponentManager;
import app.di.managers.ActivityComponentProvider;
import app.di.managers.ComponentLifecycle;
import app.di.viewmodel.ViewModelFactories;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.faceunity.fu_ui.view.CapturePreviewActivity;

/**
 * Base for CapturePreviewActivity. Injection is triggered by a context-ready listener, and the
 * view model state follows this activity's lifetime.
 */
public abstract class HiltCapturePreviewBase extends BaseThemedActivity implements ComponentManager {
    public volatile ActivityComponentProvider componentManager;
    public final Object lock = new Object();
    public ComponentLifecycle viewModelComponent;

    public boolean injected = false;

    public HiltCapturePreviewBase() {
        // Registered in the constructor, so the listener is in place before the context becomes
        // available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addContextListener(new ContextListener() {
            @Override
            public void onContextReady(Context context) {
                inject();
            }
        });
    }

    private void initViewModelComponent() {
        // Only for an AppComponentOwner application. Otherwise viewModelComponent stays null, and
        // onDestroy skips clearing it.
        if (getApplication() instanceof AppComponentOwner) {
            viewModelComponent = getComponentManager().getViewModelState();
            if (viewModelComponent.needsExtras()) {
                viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Lazily creates and caches the component manager.
     */
    public final ActivityComponentProvider getComponentManager() {
        // Double-checked locking. The volatile field makes the published manager visible to other
        // threads.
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
     * Creates the {@link ActivityComponentProvider} for this activity.
     */
    public ActivityComponentProvider createComponentManager() {
        return new ActivityComponentProvider(this);
    }

    public void inject() {
        // Runs once per instance. The cast requires this to be a CapturePreviewActivity.
        if (!injected) {
            injected = true;
            ((CapturePreviewInjector) generatedComponent()).inject((CapturePreviewActivity) Casts.cast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.forActivity(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. Extras are set only when needsExtras reports that they are
        // missing.
        initViewModelComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the application is not an AppComponentOwner.
        if (viewModelComponent != null) {
            viewModelComponent.clear();
        }
    }
}
