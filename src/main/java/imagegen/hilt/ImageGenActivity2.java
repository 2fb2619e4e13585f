/*
 * Supplies Hilt wiring for a second activity base class. One ActivityComponentManager per instance
 * is created lazily and serves both generatedComponent and the saved-state setup. Once a context
 * is available, the generated component, cast to ImageGenActivity2Injector, injects this instance
 * as an AiImageGeneratedActivity2, at most once. onCreate takes the manager's
 * SavedStateHandleHolder when the application holds a generated component, and onDestroy clears
 * it.
 */
package imagegen.hilt;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class ImageGenActivity2 extends AppCompatActivity implements GeneratedComponentManager<Object> {

	/**
	 * Volatile so an unlocked read in componentManager never sees a partly built manager.
	 */
	public volatile ActivityComponentManager cachedComponentManager;
	public final Object lock = new Object();
	public boolean injected = false;

	public ImageGenActivity2() {
		// Registering here, in the constructor, puts the listener in place before any context is
		// attached.
		registerContextCallback();
	}

	private void registerContextCallback() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				ImageGenActivity2.this.inject();
			}
		});
	}

	// Double-checked locking so the manager is created only once.
	public final ActivityComponentManager componentManager() {
		if (cachedComponentManager == null) {
			synchronized (lock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	public ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	public void inject() {
		if (!injected) {
			// Set ahead of the injector call so a re-entrant inject does nothing; the casts throw
			// ClassCastException if the component or this instance is of another type.
			injected = true;
			((ImageGenActivity2Injector) this.generatedComponent())
					.inject((AiImageGeneratedActivity2) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return this.componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// The platform default factory is kept as the fallback inside the Hilt factory.
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public SavedStateHandleHolder componentHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponentHolder();
	}

	private void initComponentHolder() {
		// Without a component-holding application, componentHolder stays null and onDestroy leaves
		// it alone.
		if (getApplication() instanceof GeneratedComponentManagerHolder) {
			componentHolder = componentManager().getSavedStateHandleHolder();
			if (componentHolder.isInvalid()) {
				componentHolder.setExtras(getDefaultViewModelCreationExtras());
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (componentHolder != null) {
			componentHolder.clear();
		}
	}
}
