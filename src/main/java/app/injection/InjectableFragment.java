package app.injection;

import app.di.context.ContextChecks;

import app.di.lifecycle.DefaultViewModelFactories;
import app.di.manager.FragmentContextFactory;
import app.di.internal.ActivityUnwrapper;
import app.di.internal.ComponentManager;
import app.di.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.home.ImageHomeFragment;

/**
 * Fragment base that builds its component manager lazily and injects the ImageHomeFragment
 * subclass once, on the first attach.
 */
public abstract class InjectableFragment extends Fragment implements ComponentManager {
    public ContextWrapper contextWrapper;
    public volatile FragmentContextFactory componentManagerRef;
    public final Object lock = new Object();
    public boolean injected = false;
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
        // The context wrapper is created once and kept, so a second attach to a different activity
        // fails this check.
        Preconditions.checkState(contextWrapper == null || FragmentContextFactory.getActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Builds the wrapper only on the first call. Later attaches and getContext() calls reuse
        // it.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentContextFactory.createContext(super.getContext(), this);
            this.useParentContext = ContextChecks.isActivityContext(super.getContext());
        }
    }

    /**
     * Double-checked locking: the volatile field makes a fully built manager visible to other
     * threads, and the lock prevents it being built twice.
     */
    public final FragmentContextFactory componentManager() {
        if (this.componentManagerRef == null) {
            synchronized (this.lock) {
                if (this.componentManagerRef == null) {
                    this.componentManagerRef = createComponentManager();
                }
            }
        }
        return this.componentManagerRef;
    }

    public FragmentContextFactory createComponentManager() {
        return new FragmentContextFactory(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null while detached, unless the first context was an activity context.
        if (super.getContext() == null && !this.useParentContext) {
            return null;
        }
        ensureContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag is set before injecting, so the attach overloads together inject only once.
        if (!this.injected) {
            this.injected = true;
            ((HomeInjector) generatedComponent()).inject((ImageHomeFragment) ActivityUnwrapper.unwrap(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a context from FragmentContextFactory, so views inflated
        // here see that context.
        return result.cloneInContext(FragmentContextFactory.createInflaterContext(result, this));
    }
}
