/*
 * Immersive activity base that adds Hilt injection. The constructor registers a context-available
 * listener that injects this activity once, as a FuEditActivity, through FuEditInjector. The
 * component comes from an ActivityComponentManager that is created lazily under a lock. onCreate,
 * after the superclass has applied the immersive window, fetches a SavedStateHandleHolder when the
 * application is a Hilt one, and onDestroy clears it. ViewModels are created through Hilt's
 * activity factory wrapped around the default one.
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

import com.faceunity.fu_ui.view.FuEditActivity;

public abstract class HiltFuEditBase extends ImmersiveActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile for the lock-free first check in getComponentManager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Assigned in onCreate only for a Hilt application, and cleared in onDestroy when it is
     * non-null.
     */
    public SavedStateHandleHolder viewModelComponent;

    /**
     * After the first inject, this stays true, so repeated context callbacks do not inject again.
     */
    public boolean injected = false;

    public HiltFuEditBase() {
        // The listener fires when the context becomes available, so injected fields are ready for
        // code after super.onCreate in subclasses.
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
            if (viewModelComponent.isInvalid()) {
                viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Lazily creates and caches the component manager.
     */
    public final ActivityComponentManager getComponentManager() {
        // Checks, then locks and checks again, so exactly one manager is created even if several
        // threads race here.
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
            // Raised before the component call, so even a failed injection is not retried.
            injected = true;
            ((FuEditInjector) generatedComponent()).inject(UnsafeCasts.<FuEditActivity>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // The first call creates the component manager as a side effect.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Routes ViewModel creation through Hilt's activity factory, with the default factory as
        // the fallback.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the immersive window is applied first. Extras are set only
        // when isInvalid reports that they are missing.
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
