/*
 * Builds a camera preview frame layout that fills two fields of its PreView subclass from
 * application-level providers as soon as it is constructed. The constructor calls inject, which
 * obtains the generated component, casts it to reach the app component, and reads each provider
 * once.
 */
package com.faceunity.fu_ui.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import billing.ViewHelper;
import com.faceunity.camera8.AppComponentImpl;
import com.faceunity.camera8.ViewComponentImpl;
import com.faceunity.fu_ui.PreViewDependency;
import li.ViewComponentManager;
import ni.GeneratedComponentManager;

public abstract class Hilt_PreView extends FrameLayout implements GeneratedComponentManager {
  public ViewComponentManager componentManager;

  /**
   * Set on the first injection so later calls never reassign the fields.
   */
  public boolean injected;

  public Hilt_PreView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  // Fills the view's dependencies from the application component's providers.
  private void inject() {
    // Edit mode, as in layout design tools, skips injection entirely.
    if (!isInEditMode() && !injected) {
      injected = true;
      ViewEntryPoint entryPoint =
          ((ViewEntryPoint) generatedComponent());
      AppComponentImpl appComponent = ((ViewComponentImpl) entryPoint).appComponent;
      ((PreView) this).fuCallback = ((PreViewDependency) appComponent.preViewDependencyProvider.get());
      ((PreView) this).inAppBillingAndAdsManager = ((ViewHelper) appComponent.viewHelperProvider.get());
    }
  }

  @Override
  public final Object generatedComponent() {
    // Created lazily on first request and reused on every later call.
    if (componentManager == null) {
      componentManager = new ViewComponentManager(this);
    }
    return componentManager.generatedComponent();
  }
}
