/*
 * Gives a detail fragment a wrapped context and injects it once when it is attached. Either
 * onAttach overload builds a ContextWrapper from the host context through FragmentComponentManager
 * and then calls inject. inject reads the component from generatedComponent and injects this
 * object as a BaseGalleryDetailFragment. getContext and onGetLayoutInflater then hand out the
 * wrapper instead of the plain host context.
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
import injection.FragmentComponent;

public abstract class InjectedDetailFragment extends DetailBaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Stays null until the first generatedComponent call, then is reused.
     */
    private FragmentComponentManager componentManager;

    @Override
    public Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new FragmentComponentManager(this);
        }
        return componentManager.generatedComponent();
    }

    public ContextWrapper contextWrapper;

    /**
     * Read once, when the wrapper is built. When it is true, getContext keeps returning the
     * wrapper even after the host context is gone.
     */
    public boolean hasParentContext;

    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes when no wrapper exists yet or the wrapper's activity is the one being attached.
        // Reattaching to a different activity fails, because the wrapper built for the old
        // activity would be kept.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContextWrapper();
        inject();
    }

    private void initContextWrapper() {
        // Built only once. Both onAttach overloads may run for one attach, and this check keeps
        // the first wrapper and flag.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach, the host context is null and the flag is still false, so this
        // returns null instead of building a wrapper from a null context.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public void inject() {
        // Set first, so the second onAttach overload or a later attach skips injection. At runtime
        // this object must be a BaseGalleryDetailFragment, or the cast throws.
        if (!injected) {
            injected = true;
            ((FragmentComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((BaseGalleryDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get a context wrapped around the inflater and this
        // fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
