/*
 * Injects a libs detail activity once through a LibsActivityComponent. The constructor passes b0 a
 * listener whose onContextAvailable calls injectActivity. injectActivity reads the component from
 * this object as a GeneratedComponentManager and injects it as a GalleryLibsDetailActivity.
 */
package fenvaro.gallery.ui.base.libs;

import libsinjection.LibsActivityComponent;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import fenvaro.gallery.ui.base.detail.BaseDetailActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LibsDetailActivityBase extends BaseDetailActivity {

  public boolean injected = false;

  public LibsDetailActivityBase() {
    registerInjectionCallback();
  }

  private void registerInjectionCallback() {
    this.b0(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        LibsDetailActivityBase.this.injectActivity();
      }
    });
  }

  @Override
  public void injectActivity() {
    // The flag is set before injecting, so repeated calls do nothing. The casts throw if this
    // object is not a GeneratedComponentManager and a GalleryLibsDetailActivity at runtime.
    if (!this.injected) {
      this.injected = true;
      ((LibsActivityComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((GalleryLibsDetailActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
