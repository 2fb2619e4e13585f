/*
 * Base class for a Hilt-managed fragment that must be an ImageHomeFragment. On attach it wraps the
 * host context with a FragmentComponentManager wrapper and then injects itself once, through a
 * component cast to HomeInjector. The component manager is built lazily on first use and shared by
 * later calls. getContext and the layout inflater both hand out the wrapped context, and the
 * ViewModel factory is wrapped by Hilt's defaults. Each onAttach overload runs in the same order:
 * super.onAttach so the host context exists, then ensureContext, then inject.
 */
package app.injection;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.home.ImageHomeFragment;

public abstract class InjectableFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created once in ensureContext and kept for the fragment's life; a later attach to another
     * activity fails the check in onAttach(Activity).
     */
    public ContextWrapper contextWrapper;
    /**
     * Volatile so the unsynchronized null check in componentManager sees a fully published
     * manager.
     */
    public volatile FragmentComponentManager componentManagerRef;
    public final Object lock = new Object();
    public boolean injected = false;
    /**
     * True when the fragment-context fix is disabled; getContext then returns the wrapper even
     * after the fragment is detached.
     */
    public boolean useParentContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Fails with an IllegalStateException when a wrapper already exists for a different
        // activity, as happens when the instance is reused across hosts.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    /**
     * Needs super.getContext() to be non-null, which is why both onAttach overloads call super
     * first.
     */
    private void ensureContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.useParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: only the first caller builds the manager under lock, and later calls
     * return the cached one.
     */
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerRef == null) {
            synchronized (this.lock) {
                if (this.componentManagerRef == null) {
                    this.componentManagerRef = createComponentManager();
                }
            }
        }
        return this.componentManagerRef;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, unless useParentContext asks for the wrapper to be kept.
        if (super.getContext() == null && !this.useParentContext) {
            return null;
        }
        ensureContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag makes repeated onAttach calls harmless; the cast requires this instance to be an
     * ImageHomeFragment.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((HomeInjector) generatedComponent()).inject((ImageHomeFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a context from FragmentComponentManager, so views inflated
        // here see that context.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
