/*
 * Wraps a fragment's host context and injects the fragment once when it is attached. It keeps its
 * own state in the contextWrapper2, hasParentContext2 and injected2 fields. Each onAttach overload
 * creates the wrapper once, then calls inject. inject takes a DetailFragmentComponent from this
 * object as a GeneratedComponentManager and injects it as a GroupDetailFragment. getContext and
 * onGetLayoutInflater expose the wrapper.
 */
package fenvaro.gallery.ui.base.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import injection.DetailFragmentComponent;

/**
 * Base class for a Fragment that will be injected by Hilt
 */
public abstract class InjectedDetailFragmentBase extends BaseGalleryDetailFragment {

    public ContextWrapper contextWrapper2;

    /**
     * Fixed when the wrapper is first built. When true, getContext returns the wrapper even while
     * the host context is null.
     */
    public boolean hasParentContext2;

    public boolean injected2 = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Allows a second attach only to the activity the existing wrapper was built for.
        Preconditions.checkState(
                contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContextWrapper();
        inject();
    }

    private void initContextWrapper() {
        // The null check keeps the first wrapper when both onAttach overloads run for the same
        // attach.
        if (contextWrapper2 == null) {
            contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach. If the flag was set true, it returns the wrapper
        // after detach.
        if (super.getContext() == null && !hasParentContext2) {
            return null;
        }
        initContextWrapper();
        return contextWrapper2;
    }

    @Override
    public void inject() {
        // Checked and set before injecting so injection happens at most once. The object must be a
        // GroupDetailFragment at runtime, or the cast throws.
        if (!injected2) {
            injected2 = true;
            ((DetailFragmentComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((GroupDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped around the inflater and this fragment instead of
        // the inflater's own context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
