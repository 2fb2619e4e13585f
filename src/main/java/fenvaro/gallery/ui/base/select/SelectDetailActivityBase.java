/*
 * Injects a select detail activity once through a SelectActivityComponent. The constructor passes
 * b0 a listener whose onContextAvailable calls injectActivity. injectActivity reads the component
 * from this object as a GeneratedComponentManager and injects it as a SelectDetailActivity.
 */
package fenvaro.gallery.ui.base.select;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import fenvaro.gallery.ui.base.detail.BaseDetailActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import selectinjection.SelectActivityComponent;

public abstract class SelectDetailActivityBase extends BaseDetailActivity {

  public boolean injected = false;

  public SelectDetailActivityBase() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    this.b0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        SelectDetailActivityBase.this.injectActivity();
      }
    });
  }

  @Override
  public void injectActivity() {
    // The flag is set before injecting, so any later listener call is a no-op. The casts throw
    // unless this object is, at runtime, a GeneratedComponentManager and a SelectDetailActivity.
    if (!this.injected) {
      this.injected = true;
      ((SelectActivityComponent)
              ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
              .inject((SelectDetailActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
