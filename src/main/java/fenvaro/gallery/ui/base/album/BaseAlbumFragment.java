/*
 * Base for Hilt-injected album fragments. On attach, it wraps the host context in a component
 * context wrapper once and then injects dependencies once. getContext and the layout inflater both
 * hand out that wrapper in place of the raw host context. Injection expects the instance to be a
 * GalleryFragment.
 */
package fenvaro.gallery.ui.base.album;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import fragment.BaseFragment;
import fragment.GalleryFragment;
import fragment.GalleryFragment_GeneratedInjector;

public abstract class BaseAlbumFragment extends BaseFragment {
    public ContextWrapper componentContext;
    public boolean disableGetContext;
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A second attach must come from the same activity as the first, otherwise checkState
        // throws, because the stored wrapper stays bound to the earlier activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        inject();
    }

    /**
     * The null check keeps the first wrapper and flag, so later attaches reuse them.
     */
    private void initComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // When the fragment is detached this returns null, unless the get-context fix is disabled,
        // in which case the wrapper is returned.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        initComponentContext();
        return this.componentContext;
    }

    @Override
    public void inject() {
        // The flag makes injection happen once even though both onAttach overloads call inject.
        if (!this.injected) {
            this.injected = true;
            ((GalleryFragment_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectGalleryFragment((GalleryFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get the context returned by FragmentComponentManager.createContextWrapper instead of the inflater's original
        // one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
