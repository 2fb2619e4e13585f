/*
 * Fragment base that, on first attach, injects itself as a PhotoEditFragment through
 * PreviewInjector. Each onAttach overload creates a FragmentComponentManager context wrapper once
 * and then injects; the Activity form also refuses a repeat attach to a different activity.
 * getContext returns the wrapper, or null when the superclass has no context and the fix flag is
 * off. Inflaters are cloned over a fresh wrapper. The component manager is built lazily under a
 * lock.
 */
package app.home;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * A base class for injected Fragments.
 */
public abstract class HiltPreviewFragmentBase extends Fragment
        implements GeneratedComponentManager<Object> {

    /**
     * {@code null} until it is first initialized.
     */
    public ContextWrapper contextWrapper;

    /**
     * Read from FragmentGetContextFix at the first attach. If it is true, getContext keeps
     * returning the wrapper after the superclass context is gone.
     */
    public boolean usesFragmentContext;

    /**
     * Component manager, created lazily.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object lock = new Object();

    /**
     * Ensures that the component fills this fragment's fields only once.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // A second pass through either overload changes nothing: the wrapper already exists and
        // injected is already true.
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must not be attached again to a different activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        initContextWrapper();
        inject();
    }

    /**
     * Initializes the fields {@link #contextWrapper} and {@link #usesFragmentContext}.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            // Captured from the first attach's context and never replaced. The Activity overload's
            // check compares new activities with this one.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            usesFragmentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Lock-free read after creation; the synchronized block runs only while the manager is
        // still null.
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
     * Creates the {@link FragmentComponentManager} for this {@link Fragment}.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        // Creates the component manager on first use through componentManager().
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Do not return the ContextWrapper if rules related to ContextWrappers have not been satisfied.
        if (super.getContext() == null && !usesFragmentContext) {
            return null;
        }
        // Does nothing once the wrapper exists.
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            // Set before injecting, so the injection is not repeated even if the component throws.
            injected = true;
            ((PreviewInjector) generatedComponent()).inject(UnsafeCasts.<PhotoEditFragment>unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so views inflated for this fragment use a wrapper tied to it as
        // their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
