/*
 * Supplies Hilt wiring for a dialog fragment base class. On attach it builds, once, a
 * ContextWrapper around the host context, then the generated component, cast to FragmentInjector,
 * injects this instance as an ImageGenerateDialog, at most once. getContext and the layout
 * inflater return Hilt-aware wrapped contexts, and the FragmentComponentManager behind
 * generatedComponent is created lazily, once per instance.
 */
package imagegen.hilt;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.generation.ImageGenerateDialog;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class ImageGenDialogFragment extends DialogFragment implements GeneratedComponentManager<Object> {
	public ContextWrapper contextWrapper;
	/**
	 * Becomes true only after a wrapper exists and the get-context fix is disabled; getContext
	 * then keeps returning the wrapper after super.getContext turns null.
	 */
	public boolean hiltContextSet;

	public volatile FragmentComponentManager cachedComponentManager;

	public final Object lock = new Object();

	public boolean injected = false;

	@Override
	public void onAttach(Context context) {
		// In androidx, onAttach(Context) calls onAttach(Activity) for an activity host, so both
		// overrides can run for one attach; the null check and the injected flag make the repeat
		// do nothing.
		super.onAttach(context);
		ensureContextWrapper();
		inject();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws IllegalStateException if the wrapper belongs to another activity; the first
		// attach passes since contextWrapper is still null.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments "
						+ "should not be retained.");
		ensureContextWrapper();
		inject();
	}

	private void ensureContextWrapper() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hiltContextSet = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	// Double-checked locking so the manager is created only once.
	public final FragmentComponentManager componentManager() {
		if (cachedComponentManager == null) {
			synchronized (lock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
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
		// Example: detached with the flag false yields null; detached with it true yields the
		// wrapper built at attach.
		if (super.getContext() == null && !hiltContextSet) {
			return null;
		}
		ensureContextWrapper();
		return contextWrapper;
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public void inject() {
		if (!injected) {
			// Set before injecting so a second call returns at once; the casts throw
			// ClassCastException on a type mismatch.
			injected = true;
			((FragmentInjector) this.generatedComponent())
					.inject((ImageGenerateDialog) UnsafeCasts.unsafeCast(this));
		}
	}

}
