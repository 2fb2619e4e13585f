package imagegen.hilt;

import managers.ComponentLifecycle;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity;

import contextaware.OnContextAvailableListener;

import internal.ActivityUnwrapper;
import internal.AppComponentOwner;

import lifecycle.DefaultViewModelFactories;

/**
 * Base for AiImageGeneratedActivity. It injects fields once a context is available and owns one
 * component manager per instance.
 */
public abstract class ImageGenActivity extends AppCompatActivity implements internal.ComponentManager {

	public volatile managers.ActivityComponentManager cachedComponentManager;
	public final Object lock = new Object();
	public boolean injected = false;

	public ImageGenActivity() {
		// The listener is registered in the constructor so it is in place before the context
		// becomes available.
		registerContextCallback();
	}

	private void registerContextCallback() {
		b0(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				ImageGenActivity.this.inject();
			}
		});
	}

	// Double-checked locking so the manager is created only once.
	public final managers.ActivityComponentManager componentManager() {
		if (cachedComponentManager == null) {
			synchronized (lock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	public managers.ActivityComponentManager createComponentManager() {
		return new managers.ActivityComponentManager(this);
	}

	/**
	 * generatedComponent() must implement ImageGenActivityInjector and this must be an
	 * AiImageGeneratedActivity, or the casts throw ClassCastException.
	 */
	public void inject() {
		if (!injected) {
			// The flag is set before injecting, so repeat callbacks skip the work and a failed
			// injection is not retried.
			injected = true;
			((ImageGenActivityInjector) this.generatedComponent())
					.inject((AiImageGeneratedActivity) ActivityUnwrapper.cast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return this.componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the superclass factory rather than replacing it.
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public ComponentLifecycle componentHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponentHolder();
	}

	private void initComponentHolder() {
		// If the application is not an AppComponentOwner, componentHolder stays null; onDestroy
		// checks for that.
		if (getApplication() instanceof AppComponentOwner) {
			componentHolder = componentManager().getSavedStateHandleHolder();
			// Extras are supplied only while the holder reports itself invalid.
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
