/*
 * Holds references to the camera home's root frame and its navigation host container.
 */
package home;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

/**
 * Holds the camera home's root and its navigation host.
 */
public final class ActivityHomeBinding {
  public final FrameLayout rootView;

  public final FragmentContainerView navHostFragment;

  /**
   * Both views come from the caller; this class does not inflate or look them up.
   */
  public ActivityHomeBinding(FrameLayout rootView, FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
  }

  /**
   * Returns rootView itself.
   */
  public FrameLayout getRoot() {
    return rootView;
  }
}
